/*
 * Builds a list of environment beans for the OP switcher: a header row, then the environments read
 * from the op_environment.json asset, then those the user added and OPEnvironmentSwitcher holds in
 * its map. Rows with an empty name use the module layout; the rest are selectable environments
 * that show their name and url. Each bean's checked flag holds the selection. onCreate sets it
 * from the saved current environment, and a tap updates it in place before the list is redrawn.
 * The add button opens AddEnvironmentActivity for a result.
 */
package com.ixlalor.environment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import com.heytap.store.platform.tools.GsonUtils
import com.ixlalor.environment.bean.EnvironmentBean
import com.ixlalor.environment.bean.ModuleBean
import com.ixlalor.environment.utils.JsonUtils

class OPEnvironmentSwitchActivity : Activity() {
    /**
     * These are the row type values that getItemViewType returns: 0 for header-style rows and 1
     * for environment rows.
     */
    var moduleViewType: Int = 0
    val environmentViewType: Int = 1

    private var environments = listOf<EnvironmentBean>()
    private var adapter: Adapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.environment_switcher_activity)
        findViewById<View>(R.id.bt_back)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        findViewById<View>(R.id.add_list)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The result comes back to onActivityResult below, which shows a toast.
                AddEnvironmentActivity.launch(this@OPEnvironmentSwitchActivity)
            }
        })

        // A blank asset makes readModule return null, and the list is then never built or
        // attached.
        readModule()?.let { module ->
            var dataList = arrayListOf<EnvironmentBean>()
            dataList.add(EnvironmentBean("", "环境切换", "", "", "", "", "", "", false, false))
            dataList.addAll(module.environments.orEmpty())
            OPEnvironmentSwitcher.getEnvironmentMap(this)?.let {
                for (env in it.entries) {
                    // Each map value is cast to EnvironmentBean, and a value of any other type
                    // would throw here.
                    val envBean = env.value as EnvironmentBean
                    dataList.add(envBean)
                }
            }
            environments = dataList
            val selectedEnvironment = OPEnvironmentSwitcher.getCurrentEnvironment(this)
            // Selection is matched by url only, so every entry sharing the selected url is
            // marked. With no saved environment, url is compared with null.
            for (env in environments) {
                env.checked = env.url == selectedEnvironment?.url
            }
            val listView = findViewById<ListView>(R.id.list_view)!!
            adapter = Adapter()
            listView.adapter = adapter
        }

    }

    fun readModule(): ModuleBean? {
        // The asset is read on each call, and blank content counts as no configuration.
        val json = JsonUtils.loadAsset(this, "op_environment.json")
        // 配置中含有 client_sec 等密钥，只记录长度
        Log.e("EnvironmentSwitch", "json length: ${json.length}")
        if (json.isBlank()) {
            return null
        }
        return GsonUtils.parseObject(json, ModuleBean::class.java)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Toast.makeText(this, "添加成功", Toast.LENGTH_SHORT).show()
    }

    inner class Adapter : BaseAdapter() {

        override fun getItem(position: Int): EnvironmentBean {
            return environments[position]
        }

        override fun getCount(): Int {
            return environments.size
        }

        override fun getItemId(position: Int) = position.toLong()

        override fun getItemViewType(position: Int): Int {
            val item = getItem(position)
            // TextUtils.isEmpty treats null and the empty string alike. The header added in
            // onCreate has an empty name, so it gets moduleViewType.
            return if (TextUtils.isEmpty(item.name)) {
                moduleViewType
            } else
                environmentViewType
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val item = getItem(position)
            val type = getItemViewType(position)
            // A new view is inflated on every call instead of reusing convertView, so a row never
            // takes on the other type's layout.
            return if (type == moduleViewType) {
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.environment_switcher_item_module, parent, false)
                    .also {
                        val title = it.findViewById<TextView>(R.id.tv_name)!!
                        title.text = item.name
                    }
            } else {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.environment_switcher_item_environment, parent, false)
                val title = view.findViewById<TextView>(R.id.tv_name)!!
                val baseUrl = view.findViewById<TextView>(R.id.tv_url)!!
                val mark = view.findViewById<ImageView>(R.id.iv_mark)!!
                baseUrl.text = item.url
                title.text = item.name
                mark.visibility = if (item.checked) View.VISIBLE else View.INVISIBLE

                view.setOnClickListener {
                    // Tapping the selected entry opens its details. Tapping another entry saves it
                    // and moves the mark to every entry with its url.
                    if (item.checked) {
                        EnvironmentDetailActivity.start(this@OPEnvironmentSwitchActivity)
                    } else {
                        // setCurrentEnvironment receives the row's own bean. The loop below then
                        // changes checked on the same beans that getItem returns, so the next bind
                        // shows the new mark.
                        OPEnvironmentSwitcher.setCurrentEnvironment(this@OPEnvironmentSwitchActivity, item)
                        for (env in environments) {
                            env.checked = env.url == item.url
                        }
                        adapter?.notifyDataSetChanged()
                    }
                }
                view
            }
        }
    }
}
