/*
 * Class with no members.
 */
package com.heytap.store.platform.imageloader

class LoadStep {

}
