/*
 * Marker interface for risk token callbacks; it declares no methods.
 */
package com.heytap.store.platform.riskcontrol

interface StoreRiskTokenCallBack
