/*
 * Shows a four-column grid of debug entries: section titles take a full row, and each tool tile
 * takes one column. onCreate sets up the RecyclerView, layout manager, span lookup, adapter and
 * click listener, then calls initData to build the entry list and hand it to the adapter. A tile
 * click runs the callback stored in its entry and passes it the clicked item view. The report
 * toggle keeps its on/off state in a captured local and in SPUtils under "isReportOpen", and
 * rewrites its own label in place.
 */
package com.ixlalor.membership.debugtool

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.heytap.store.platform.tools.ToastUtils
import com.ixlalor.environment.EnvironmentSwitcher
import com.ixlalor.membership.R
import com.ixlalor.membership.debugtool.sys.SysInfoActivity
import com.ixlalor.membership.debugtool.web.WebDoorActivity
import com.ixlalor.membership.sdk.utils.SPUtils

class DebugToolsActivity : AppCompatActivity() {

    /**
     * List order is display order, and each title entry comes just before the tiles of its group.
     */
    private var mKits: MutableList<DebugToolsAdapter.ItemEntity> = mutableListOf()
    /**
     * This stays null until onCreate builds it, and initData pushes the list through a safe call.
     * That is why initData must run after the adapter exists, or nothing is shown.
     */
    private var adapter: DebugToolsAdapter? = null

    companion object {

        fun launch(context: Context) {
            val intent = Intent(context, DebugToolsActivity::class.java)
            context.startActivity(intent)
        }

    }

    private fun initData() {
        val activity = this@DebugToolsActivity

        this.mKits.add(DebugToolsAdapter.ItemEntity(DebugToolsAdapter.ItemEntity.TYPE_TITLE, "业务专区"))
        mKits.add(DebugToolsAdapter.ItemEntity(DebugToolsAdapter.ItemEntity.TYPE_KIT,
            "环境切换",
            R.drawable.dk_sys_info,
            callback = {
                EnvironmentSwitcher.openSwitcher(activity)
            }))
        this.mKits.add(DebugToolsAdapter.ItemEntity(DebugToolsAdapter.ItemEntity.TYPE_TITLE, "常用工具"))
        mKits.add(DebugToolsAdapter.ItemEntity(DebugToolsAdapter.ItemEntity.TYPE_KIT,
            "App信息",
            R.drawable.dk_sys_info,
            callback = {
                SysInfoActivity.launch(activity)
            }))
        mKits.add(DebugToolsAdapter.ItemEntity(DebugToolsAdapter.ItemEntity.TYPE_KIT,
            "H5任意门",
            R.drawable.dk_web_door,
            callback = {
                WebDoorActivity.launch(activity)
            }))

        this.mKits.add(DebugToolsAdapter.ItemEntity(DebugToolsAdapter.ItemEntity.TYPE_TITLE, "obus埋点监控开关"))
        // This is read once when the list is built; after that, the closure below flips this
        // captured var, so the stored value is not read again on each click.
        var reportOpen = SPUtils.getBoolean(activity, "isReportOpen", false);
        mKits.add(DebugToolsAdapter.ItemEntity(DebugToolsAdapter.ItemEntity.TYPE_KIT,
                if (reportOpen) "关闭埋点" else "打开埋点",
                R.drawable.dk_sys_info,
                callback = {

                    if (reportOpen) {
                        SPUtils.applyBoolean(this,"isReportOpen",false)
                        // Only the bound view's text changes; the entry's name keeps its first
                        // value, so a rebind of this tile would show the label from build time.
                        it.findViewById<TextView>(R.id.name)?.text = "打开埋点"
                        ToastUtils.showText("埋点开关已关闭")
                        // Flipping this makes the next click take the other branch, which keeps
                        // the stored flag, the label and the local state in step.
                        reportOpen = !reportOpen
                    } else {
                        SPUtils.applyBoolean(this,"isReportOpen",true)
                        it.findViewById<TextView>(R.id.name)?.text = "关闭埋点"
                        ToastUtils.showText("埋点开关已打开")
                        reportOpen = !reportOpen
                    }

        }))

        this.adapter?.setList(mKits)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_debug_tools)

        val activity = this@DebugToolsActivity

        this.findViewById<TextView>(R.id.tv_back)?.setOnClickListener {
            activity.finish()
        }

        // The layout must contain rv_kits, or the !! throws here.
        val rv = findViewById<RecyclerView>(R.id.rv_kits)!!
        // The span sizes below assume exactly these 4 columns.
        rv.layoutManager = GridLayoutManager(this, 4)

        this.adapter = DebugToolsAdapter().apply {

            // Tiles take 1 span and titles or unknown types take all 4. For example, "常用工具" starts
            // a new row, and its two tiles then share the row after it.
            this.setGridSpanSizeLookup { gridLayoutManager, viewType, position ->
                return@setGridSpanSizeLookup when(viewType) {
                    DebugToolsAdapter.ItemEntity.TYPE_KIT -> 1
                    DebugToolsAdapter.ItemEntity.TYPE_TITLE -> 4
                    else -> 4
                }
            }

        }

        // Title entries have no callback, so clicking them does nothing.
        adapter?.setOnItemClickListener { adapter, view, position ->
            var data = adapter.data[position] as DebugToolsAdapter.ItemEntity
            data.callback?.invoke(view)

        }

        rv.adapter = adapter

        // Runs last so that the adapter assigned above receives the list.
        this.initData()

    }

}
