// Stand-in for the launcher card SDK (com.oplus.cardwidget; the launcher is a host), not the real
// SDK: only the members the app calls.
package com.oplus.cardwidget.serviceLayer

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import com.oplus.cardwidget.application.CardLifeCycle

/**
 * Stand-in for the launcher card SDK's provider base. The launcher (a host, not here) reaches the
 * card through ContentResolver.call on the provider's authority:
 * - "observe", arg = the widget codes it shows, comma-separated -> onCardsObserve;
 * - "layout", arg = a widget code -> bundle "layout": the asset name of the card layout;
 * - "resume", arg = a widget code -> onResume.
 * The card's data comes back through CardWidgetAction.postUpdateCommand.
 */
abstract class AppCardWidgetProvider : ContentProvider(), CardLifeCycle {
    @Volatile
    private var showedCards: List<String> = emptyList()

    /** The widget codes of the cards the launcher last said it shows. */
    fun getShowedCardList(): List<String> = showedCards

    override fun onCreate(): Boolean = true

    abstract fun getCardLayoutName(widgetCode: String): String

    open fun onResume(context: Context, widgetCode: String) {}

    open fun onCardsObserve(context: Context, widgetCodes: List<String>) {
        showedCards = widgetCodes
    }

    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        val context = context ?: return null
        when (method) {
            "observe" -> onCardsObserve(context, arg.orEmpty().split(',').filter { it.isNotEmpty() })
            "layout" -> return Bundle().apply { putString("layout", getCardLayoutName(arg.orEmpty())) }
            "resume" -> onResume(context, arg.orEmpty())
        }
        return null
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?,
                       selectionArgs: Array<String>?, sortOrder: String?): Cursor? = null

    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int = 0

    override fun update(uri: Uri, values: ContentValues?, selection: String?,
                        selectionArgs: Array<String>?): Int = 0
}
