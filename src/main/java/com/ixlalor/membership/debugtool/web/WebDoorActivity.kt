/*
 * Debug screen for typing a URL, or picking a recent one, and opening it in MainActivity under the
 * "url" extra. Every open goes through doSearch, which records the address in WebDoorManager's
 * shared history, refreshes the list, then starts MainActivity. The explore button is enabled only
 * while the input has text. The clear button wipes the stored history and empties the list.
 */
package com.ixlalor.membership.debugtool.web

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixlalor.membership.BaseActivity
import com.ixlalor.membership.R
import com.ixlalor.membership.activity.main.MainActivity

class WebDoorActivity : BaseActivity() {
    companion object {
        fun launch(context: Context) {
            val intent = Intent(context, WebDoorActivity::class.java)
            context.startActivity(intent)
        }
    }

    private var mWebAddressInput: EditText? = null
    private var mUrlExplore: TextView? = null
    private var mHistoryList: RecyclerView? = null
    private var adapter: WebDoorHistoryAdapter? = null

    override fun initData() {
    }

    override fun initView() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)!!
        toolbar.title = "返回"
        toolbar.setOnClickListener {
            finish()
        }

        mWebAddressInput = findViewById(R.id.web_address_input)
        // The explore button's enabled state is recomputed on every edit. Until the first edit, it
        // keeps whatever state the layout gives it.
        mWebAddressInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                mUrlExplore?.setEnabled(checkInput())
            }

            override fun afterTextChanged(s: Editable) {
            }
        })
        mUrlExplore = findViewById(R.id.url_explore)

        val clear = findViewById<View>(R.id.clear)
        clear?.setOnClickListener {
            WebDoorManager.get().clearHistory()
            // Passing null empties the adapter so the screen matches the cleared history.
            adapter?.setList(null)
        }

        mUrlExplore?.setOnClickListener {
            // The text is used exactly as typed, with no trimming or URL checks.
            doSearch(mWebAddressInput?.text.toString())
        }

        mHistoryList = findViewById(R.id.history_list)
        mHistoryList?.setNestedScrollingEnabled(false);
        val layoutManager = LinearLayoutManager(this)
        mHistoryList?.layoutManager = layoutManager
        val list = WebDoorManager.get().getHistory()
        adapter = WebDoorHistoryAdapter()
        // History entries are plain strings. Picking one goes through doSearch again, and because
        // saveHistory ignores duplicates, the entry keeps its place in the list.
        adapter?.setOnItemClickListener { adapter, view, position ->
            val s = adapter.data[position] as String
            doSearch(s)
        }
        mHistoryList?.adapter = adapter
        adapter?.setList(list)


    }

    override fun getLayoutId(): Int = R.layout.activity_web_door

    /**
     * It returns true once the input holds at least one character, and whitespace counts.
     */
    private fun checkInput(): Boolean {
        return mWebAddressInput?.text?.let {
            it.length > 0
        } ?: false
    }

    /**
     * Saving comes before the refresh so the list already shows the new address, with the oldest
     * dropped if five were stored.
     */
    private fun doSearch(s: String) {
        WebDoorManager.get().saveHistory(s)
        adapter?.setList(WebDoorManager.get().getHistory())
        startWebActivity(s)
    }

    private fun startWebActivity(s: String) {
        val intent = Intent(this, MainActivity::class.java)
        intent.putExtra("url",s)
        startActivity(intent)
    }
}
