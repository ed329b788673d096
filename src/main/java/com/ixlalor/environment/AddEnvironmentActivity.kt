/*
 * Collects a new environment's name, two gateway urls, client id, client secret and private code
 * from text fields, checks the required ones and hands them to
 * OPEnvironmentSwitcher.saveEnvironment. Callers open the screen through launch, which starts it
 * for a result with the fixed request code, so the caller's onActivityResult runs once it
 * finishes. The screen closes only when saving reports success.
 */
package com.ixlalor.environment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.Toast
import androidx.core.app.ActivityCompat
import com.ixlalor.environment.bean.EnvironmentBean

class AddEnvironmentActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.environment_add_activity)

        val name = findViewById<EditText>(R.id.name)!!
        val url = findViewById<EditText>(R.id.url1)!!
        val url2 = findViewById<EditText>(R.id.url2)!!
        val client_id = findViewById<EditText>(R.id.client_id)!!
        val client_sec = findViewById<EditText>(R.id.client_sec)!!
        val private_code = findViewById<EditText>(R.id.private_code)!!
        val submit = findViewById<View>(R.id.submit)!!
        submit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Every check runs even after one fails, so each empty field shows its own toast.
                // url2 is the only field left unchecked and may be saved empty.
                var allFilled = true;
                if(name.text.toString().isNullOrBlank()){
                    Toast.makeText(this@AddEnvironmentActivity,"环境名不能为空",Toast.LENGTH_SHORT).show()
                    allFilled = false
                }
                if(url.text.toString().isNullOrBlank()){
                    Toast.makeText(this@AddEnvironmentActivity,"gateway url1不能为空",Toast.LENGTH_SHORT).show()
                    allFilled = false
                }
                if(client_id.text.toString().isNullOrBlank()){
                    Toast.makeText(this@AddEnvironmentActivity,"client_id 不能为空",Toast.LENGTH_SHORT).show()
                    allFilled = false
                }
                if(client_sec.text.toString().isNullOrBlank()){
                    Toast.makeText(this@AddEnvironmentActivity,"client_sec 不能为空",Toast.LENGTH_SHORT).show()
                    allFilled = false
                }
                if(private_code.text.toString().isNullOrBlank()){
                    Toast.makeText(this@AddEnvironmentActivity,"alita private code 不能为空",Toast.LENGTH_SHORT).show()
                    allFilled = false
                }
                if(allFilled){
                    // The arguments are positional: the second and seventh are always passed empty
                    // and the two trailing flags are false.
                    val envBean = EnvironmentBean(
                        name.text.toString(),
                        "",
                        url.text.toString(),
                        url2.text.toString(),
                        client_id.text.toString(),
                        client_sec.text.toString(),
                        "",
                        private_code.text.toString(),
                        false, false
                    )
                    // On a false result the screen stays open with the entered values kept, so the
                    // user can submit again.
                    if (OPEnvironmentSwitcher.saveEnvironment(this@AddEnvironmentActivity, envBean)) {
                        finish()
                    }
                }
            }
        })


    }

    companion object {
        /**
         * getRequestCode returns the same value that launch passes, which is the requestCode the
         * caller receives in onActivityResult.
         */
        private val requestCode = 10010

        fun getRequestCode(): Int {
            return requestCode
        }

        fun launch(context: Activity) {
            ActivityCompat.startActivityForResult(context, Intent(context, AddEnvironmentActivity::class.java), getRequestCode(), null)
        }
    }
}
