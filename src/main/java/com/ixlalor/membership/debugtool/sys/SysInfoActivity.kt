/*
 * Builds a debug screen that lists app details and device details as rows in a RecyclerView.
 * initData appends rows to mKits in a fixed order: a section title row, then label/value rows.
 * initView hands that same list to SysInfoAdapter, so mKits is expected to be filled before
 * initView runs.
 */
package com.ixlalor.membership.debugtool.sys

import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.heytap.msp.push.HeytapPushManager
import com.ixlalor.membership.AppApplication
import com.ixlalor.membership.BaseActivity
import com.ixlalor.membership.R
import com.ixlalor.membership.message.MessageHelper
import com.ixlalor.membership.utils.DeviceUtils

class SysInfoActivity : BaseActivity() {

    companion object {
        /**
         * Starts the screen with no extras or flags, so the context passed must be able to start
         * an activity on its own, such as an Activity.
         */
        fun launch(context: Context) {
            val intent = Intent(context, SysInfoActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * Rows in display order; TYPE_TITLE entries start a section, and the TYPE_KIT entries after
     * them belong to it.
     */
    private var mKits: MutableList<SysInfoAdapter.ItemEntity> = mutableListOf()
    private var adapter: SysInfoAdapter? = null

    override fun initData() {
        mKits.add(SysInfoAdapter.ItemEntity(SysInfoAdapter.ItemEntity.TYPE_TITLE, "App信息"))
        val packageName = AppApplication.getContext().packageName
        mKits.add(SysInfoAdapter.ItemEntity(SysInfoAdapter.ItemEntity.TYPE_KIT, "包名", packageName))
        val appVersion = DeviceUtils.getAppVersion()
        mKits.add(SysInfoAdapter.ItemEntity(SysInfoAdapter.ItemEntity.TYPE_KIT, "应用版本名", appVersion))
        val appVersionCode = DeviceUtils.getAppVersionCode()
        mKits.add(SysInfoAdapter.ItemEntity(SysInfoAdapter.ItemEntity.TYPE_KIT, "应用版本号", appVersionCode.toString()))

        mKits.add(SysInfoAdapter.ItemEntity(SysInfoAdapter.ItemEntity.TYPE_TITLE, "手机信息"))
        val phoneModel = DeviceUtils.getPhoneModel()
        mKits.add(SysInfoAdapter.ItemEntity(SysInfoAdapter.ItemEntity.TYPE_KIT, "手机型号", phoneModel))
        // Combines the release name with the API level, e.g. "13 (33)" on an Android 13 device.
        val sysVersionInfo = "${Build.VERSION.RELEASE} (${Build.VERSION.SDK_INT})"
        mKits.add(SysInfoAdapter.ItemEntity(SysInfoAdapter.ItemEntity.TYPE_KIT, "系统版本", sysVersionInfo))
        // This uses the fully qualified name because the imported DeviceUtils is a different class
        // from the same-named one in the sdk package.
        val imei = com.ixlalor.membership.sdk.utils.DeviceUtils.getImei(this)
        mKits.add(SysInfoAdapter.ItemEntity(SysInfoAdapter.ItemEntity.TYPE_KIT, "IMEI", imei))
        val alternateId = com.ixlalor.membership.sdk.utils.DeviceUtils.getDeviceId(this)
        mKits.add(SysInfoAdapter.ItemEntity(SysInfoAdapter.ItemEntity.TYPE_KIT, "DeviceId", alternateId))
        val fcmToken = MessageHelper.get().fcmToken
        mKits.add(SysInfoAdapter.ItemEntity(SysInfoAdapter.ItemEntity.TYPE_KIT, "FCMToken", fcmToken))
        // If getRegisterID throws, only the RegisterID row is left out and the remaining rows are
        // still added, so the list can be one row shorter.
        try {
            val registerID = HeytapPushManager.getRegisterID()
            mKits.add(SysInfoAdapter.ItemEntity(SysInfoAdapter.ItemEntity.TYPE_KIT, "RegisterID", registerID))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val serialNumber = com.ixlalor.membership.sdk.utils.DeviceUtils.getSerialNumber()
        mKits.add(SysInfoAdapter.ItemEntity(SysInfoAdapter.ItemEntity.TYPE_KIT, "SN", serialNumber))
    }

    override fun initView() {
        // The !! throws if the layout has no toolbar, and clicking anywhere on the toolbar closes
        // the screen.
        val toolbar = findViewById<Toolbar>(R.id.toolbar)!!
        toolbar.title = "返回"
        toolbar.setOnClickListener {
            finish()
        }

        val infoList = findViewById<RecyclerView>(R.id.info_list)!!
        infoList.layoutManager = LinearLayoutManager(this)
        adapter = SysInfoAdapter()
        infoList.adapter = adapter
        adapter?.setList(mKits)
    }

    override fun getLayoutId(): Int = R.layout.activity_sys_info
}
