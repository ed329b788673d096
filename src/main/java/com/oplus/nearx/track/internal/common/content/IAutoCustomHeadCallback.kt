/*
 * Callback that supplies, on each request, a JSONObject of custom head values.
 */
package com.oplus.nearx.track.internal.common.content

import org.json.JSONObject

interface IAutoCustomHeadCallback {

    fun getAutoCustomHeadValue(): JSONObject

}
