/*
 * Shows each field of the environment currently held by OPEnvironmentSwitcher as a text label, all
 * with the same prefix. The switch list opens it when the user taps the entry that is already
 * selected.
 */
package com.ixlalor.environment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

class EnvironmentDetailActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.environment_detail_activity)

        val env_name = findViewById<TextView>(R.id.env_name)!!
        val env_url1 = findViewById<TextView>(R.id.env_url1)!!
        val env_url2 = findViewById<TextView>(R.id.env_url2)!!
        val env_client_id = findViewById<TextView>(R.id.client_id)!!
        val env_client_sec = findViewById<TextView>(R.id.client_sec)!!
        val env_private_code = findViewById<TextView>(R.id.private_code)!!
        // getCurrentEnvironment may return null; the safe calls then make each label end in the text
        // "null".
        val environment = OPEnvironmentSwitcher.getCurrentEnvironment(this)
        env_name.text = "当前环境：" + environment?.name
        env_url1.text = "当前环境：" + environment?.url
        env_url2.text = "当前环境：" + environment?.secondUrl
        env_client_id.text = "当前环境：" + environment?.clientId
        env_client_sec.text = "当前环境：" + environment?.clientSec
        env_private_code.text = "当前环境：" + environment?.alitaPrivateCode

    }

    companion object {
        /**
         * Starts the screen with plain startActivity and expects no result. The values are read
         * once in onCreate, so the labels show the environment that was current at launch.
         */
        fun start(context: Context) {
            val intent = Intent(context, EnvironmentDetailActivity::class.java)
            context.startActivity(intent);
        }

    }
}
