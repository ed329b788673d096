/*
 * Lists the environments from EnvironmentSwitcher's local configuration as raw maps and lets the
 * user pick one. Picking calls EnvironmentSwitcher.saveEnvironment, which writes the choice to
 * shared preferences and also hands it to OPEnvironmentSwitcher. The list is then redrawn so the
 * check mark follows the saved entry. The selected row is found by comparing each row's name with
 * the current environment's name, and the add button is hidden here.
 */
package com.ixlalor.environment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast

class EnvironmentSwitchActivity : Activity() {
    private var environmentBeans = ArrayList<LinkedHashMap<String, Any>>()
    private var adapter: Adapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.environment_switcher_activity)
        findViewById<View>(R.id.bt_back)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        findViewById<View>(R.id.add_list)?.let {
            it.visibility = View.GONE
        }
        // When the local configuration yields null, no adapter is set and the list stays empty.
        EnvironmentSwitcher.getLocalEnvironments(this)?.let {
            environmentBeans = it
            val listView = findViewById<ListView>(R.id.list_view)!!
            adapter = Adapter()
            listView.adapter = adapter
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Toast.makeText(this, "添加成功", Toast.LENGTH_SHORT).show()
    }

    inner class Adapter: BaseAdapter() {
        override fun getItem(position: Int): LinkedHashMap<String, Any> {
            return environmentBeans[position]
        }

        override fun getCount(): Int {
            return environmentBeans.size
        }

        override fun getItemId(position: Int) = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val item = getItem(position)
            // This is read again on every bind. Before anything is saved it falls back to the
            // first local entry, so that entry shows the mark by default.
            val selectedEnvironment = EnvironmentSwitcher.getCurrentEnvironment(this@EnvironmentSwitchActivity)
            val view = convertView ?: LayoutInflater.from(parent.context).inflate(R.layout.environment_switcher_item_environment, parent, false)
            val name = view.findViewById<TextView>(R.id.tv_name)!!
            val mark = view.findViewById<ImageView>(R.id.iv_mark)!!
            val envName = if (item.get("name") != null) item.get("name") as String else ""
            name.text = envName
            val isSelected = envName == selectedEnvironment?.get("name")
            mark.visibility = if (isSelected) View.VISIBLE else View.INVISIBLE
            // The listener is set on every bind, so a recycled convertView always acts on its
            // current item. The mark is shown before saving, then notifyDataSetChanged rebinds all
            // rows against the newly saved name, which hides the previous mark.
            view.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    mark.visibility = View.VISIBLE
                    EnvironmentSwitcher.saveEnvironment(
                        this@EnvironmentSwitchActivity,
                        item
                    )
                    adapter?.notifyDataSetChanged()
                }
            })
            return view
        }
    }

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, EnvironmentSwitchActivity::class.java)
            context.startActivity(intent);
        }
    }

}
