// Stand-in for the launcher card SDK's DSL coder (com.oplus.smartenginehelper), not the real SDK:
// only the members the app calls.
package com.oplus.smartenginehelper.dsl

import com.oplus.smartenginehelper.entity.ClickEntity
import org.json.JSONObject

/**
 * Stand-in for the launcher card SDK's coder: collects what a data pack sets on the views of the
 * card layout, as JSON {view name: {property: value}}, which the launcher applies to the card.
 */
class DSLCoder {
    val json = JSONObject()

    private fun set(viewName: String, property: String, value: Any) {
        val view = json.optJSONObject(viewName) ?: JSONObject().also { json.put(viewName, it) }
        view.put(property, value)
    }

    fun setText(viewName: String, text: String) = set(viewName, "text", text)

    fun setTextColor(viewName: String, color: Int) = set(viewName, "textColor", color)

    fun setVisibility(viewName: String, visibility: Int) = set(viewName, "visibility", visibility)

    /** A drawable of the card's app, by resource id. */
    fun setImageResource(viewName: String, resId: Int) = set(viewName, "imageRes", resId)

    /** An image the launcher reads from a (content) URI. */
    fun setImageUri(viewName: String, uri: String) = set(viewName, "imageUri", uri)

    fun setOnClick(viewName: String, click: ClickEntity) = set(viewName, "click", click.jsonData)
}
