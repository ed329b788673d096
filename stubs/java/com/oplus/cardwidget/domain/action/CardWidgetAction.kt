// Stand-in for the launcher card SDK (com.oplus.cardwidget; the launcher is a host), not the real
// SDK: only the members the app calls.
package com.oplus.cardwidget.domain.action

import android.content.Context
import com.oplus.cardwidget.domain.pack.BaseDataPack
import com.oplus.smartenginehelper.dsl.DSLCoder
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

/**
 * Stand-in for the launcher card SDK's update channel. Instead of sending the packed card to the
 * launcher (a host that isn't here), it keeps the last card packed for each widget code, where the
 * stand-in launcher of a run reads it.
 */
object CardWidgetAction {
    private val posted = ConcurrentHashMap<String, JSONObject>()

    /** Packs the card; a pack that returns false leaves the card as it was. */
    fun postUpdateCommand(context: Context, pack: BaseDataPack, widgetCode: String) {
        val coder = DSLCoder()
        if (pack.onPack(coder)) {
            posted[widgetCode] = coder.json
        }
    }

    /** The last card packed for widgetCode: view name -> its properties; null if none came. */
    fun getPostedCard(widgetCode: String): JSONObject? = posted[widgetCode]
}
