/*
 * Keeps up to five recent web-door addresses in one process-wide instance, cached in memory and
 * persisted through PrefUtils under WEB_DOOR_HISTORY. getHistory and saveHistory load the stored
 * list on first use, or fall back to an empty list. Each change is written back to preferences.
 */
package com.ixlalor.membership.debugtool.web

import com.ixlalor.membership.AppApplication
import com.ixlalor.membership.data.storge.pref.PrefUtils

class WebDoorManager {

    private var mHistory: ArrayList<String>? = null

    companion object {
        const val WEB_DOOR_HISTORY = "web_door_history"
        private val INSTANCE: WebDoorManager by lazy { WebDoorManager() }
        fun get(): WebDoorManager = INSTANCE
    }

    data class HistoryEntity(var history: List<String>)

    /**
     * It returns the cached list itself, not a copy, so callers see later saves and clears.
     */
    fun getHistory(): List<String> {
        if (mHistory == null) {
            mHistory = PrefUtils.getObject(AppApplication.getContext(), WEB_DOOR_HISTORY, java.util.ArrayList<String>().javaClass)
        }
        if (mHistory == null) {
            mHistory = ArrayList<String>()
        }
        return mHistory as ArrayList<String>
    }

    /**
     * The cached list is emptied in place, so any list already returned by getHistory becomes
     * empty too.
     */
    fun clearHistory() {
        mHistory?.clear()
        PrefUtils.applyObject(AppApplication.getContext(), WEB_DOOR_HISTORY, mHistory)
    }

    fun saveHistory(text: String) {
        if (mHistory == null) {
            mHistory = PrefUtils.getObject(AppApplication.getContext(), WEB_DOOR_HISTORY, java.util.ArrayList<String>().javaClass)
        }
        if (mHistory == null) {
            mHistory = ArrayList<String>()
        }
        // A repeated address is neither moved nor written again.
        if (mHistory!!.contains(text)) {
            return
        }
        // keep at most 5 entries, dropping the oldest
        if (mHistory!!.size == 5) {
            // With [a,b,c,d,e] and a new f, a is removed here and f appended below, giving
            // [b,c,d,e,f].
            mHistory!!.removeAt(0)
        }
        mHistory!!.add(text)
        PrefUtils.applyObject(AppApplication.getContext(), WEB_DOOR_HISTORY, mHistory)
    }
}
