/*
 * Empty placeholder class in the risk-control package; it declares no members.
 */
package com.heytap.store.platform.riskcontrol

class OptionConfig
