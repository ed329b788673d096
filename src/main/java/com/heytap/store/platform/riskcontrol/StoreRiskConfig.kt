/*
 * Config shell that needs a Builder to construct, though neither class holds any state.
 */
package com.heytap.store.platform.riskcontrol

class StoreRiskConfig(builder: Builder) {
    class Builder {


    }
}
