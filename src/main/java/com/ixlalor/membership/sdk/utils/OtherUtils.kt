/*
 * Collects static helpers that build and fire Intents: notification and app-details settings
 * pages, a system update screen, app-store pages, the dialer, and activities described by JSON.
 * launchActivityWithDynamic parses a JSON payload into an IntentBean and copies its typed extras.
 * It then chooses either an explicit component or an action/data/type/category match, and on
 * ActivityNotFoundException it falls back to gotoAppMarket for the bean's package.
 * goToNotificationSetting with a request code needs a real Activity, which
 * getActivityByContextInner finds by unwrapping ContextWrapper layers and, through
 * getActivityFromDecorContext, a decor context. dip2px converts dp values to pixels.
 */
package com.ixlalor.membership.sdk.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.text.TextUtils
import com.google.gson.Gson
import com.ixlalor.membership.sdk.data.bean.ExtraBean
import com.ixlalor.membership.sdk.data.bean.ExtraOBean
import com.ixlalor.membership.sdk.data.bean.IntentBean
import java.lang.ref.WeakReference
import java.lang.reflect.Field
import kotlin.jvm.JvmStatic

object OtherUtils {
    @JvmStatic
    fun goToNotificationSetting(context: Context) {
        // Opens the settings page for this app's notifications; the package extra tells the
        // settings app which app to show, and no FLAG_ACTIVITY_NEW_TASK is added in this overload.
        val intent = Intent("android.settings.APP_NOTIFICATION_SETTINGS")
        intent.putExtra("android.provider.extra.APP_PACKAGE", context.packageName)
        context.startActivity(intent)
    }

    @JvmStatic
    fun goToNotificationSetting(context: Context, requestCode: Int) {
        val intent = Intent("android.settings.APP_NOTIFICATION_SETTINGS")
        intent.putExtra("android.provider.extra.APP_PACKAGE", context.packageName)
        // startActivityForResult exists only on Activity, so the context is unwrapped first; when
        // no Activity is found the call does nothing and no result will arrive.
        val activity: Activity? = getActivityByContextInner(context)
        if (activity != null) {
            activity.startActivityForResult(intent, requestCode)
        }
    }

    /**
     * Walks the ContextWrapper chain through baseContext until it meets an Activity or a decor
     * context holding one. It returns null for a null context, a null baseContext, a chain ending
     * in a context that is not a ContextWrapper, or a loop.
     */
    private fun getActivityByContextInner(context: Context?): Activity? {
        if (context == null) {
            return null
        }
        val list: MutableList<Context> = ArrayList<Context>()
        var current = context
        while (current is ContextWrapper) {
            if (current is Activity) {
                return current
            }
            val decorContext = getActivityFromDecorContext(current)
            if (decorContext != null) {
                return decorContext
            }
            list.add(current)
            val baseContext: Context? = (current as ContextWrapper).baseContext
            current = baseContext ?: return null
            // Every visited wrapper is recorded, so a baseContext chain that points back to an
            // earlier context ends the walk instead of looping forever.
            if (list.contains(current)) {
                break
            }
        }
        return null
    }

    private fun getActivityFromDecorContext(context: Context?): Activity? {
        if (context == null) {
            return null
        }
        // The class is matched by name and its field is read by reflection; any failure, such as a
        // missing field or a wrong type, is swallowed and yields null.
        if (context.javaClass.name == "com.android.internal.policy.DecorContext") {
            try {
                val mActivityContextField: Field = context.javaClass.getDeclaredField(
                    "mActivityContext"
                )
                mActivityContextField.isAccessible = true
                // The activity is held weakly, so this is also null once it has been garbage
                // collected.
                return (mActivityContextField[context] as WeakReference<*>).get() as Activity?
            } catch (e: Exception) {
            }
        }
        return null
    }

    @JvmStatic
    fun goSysOTA(context: Context) {
        // This custom action works only if some installed app declares it; it is not caught here,
        // so ActivityNotFoundException reaches the caller when none does.
        val intent = Intent("oneplus.intent.action.CheckUpdate")
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    @JvmStatic
    fun goSysSettings(context: Context) {
        val packageName: String = context.packageName
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        // A package URI built from this app's package name selects which app's details page opens.
        intent.data = Uri.fromParts("package", packageName, null)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    @JvmStatic
    fun gotoAppMarket(
        context: Context, appPkg: String, marketPkg: String?) {
        try {
            // An empty app package ends the call without opening anything.
            if (TextUtils.isEmpty(appPkg)) {
                return
            }
            val uri = Uri.parse("market://details?id=$appPkg")
            val goToMarket = Intent(Intent.ACTION_VIEW, uri)
            // With no market package the intent stays implicit, so any app handling market URIs
            // may open it; launch failures are caught and only printed.
            if (!TextUtils.isEmpty(marketPkg)) {
                goToMarket.setPackage(marketPkg)
            }
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(goToMarket)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun isActivity(mContext: Context?): Boolean {
        return mContext is Activity
    }

    /**
     * 启动动态Activity
     */
    @JvmStatic
    fun launchActivityWithDynamic(context: Context, json: String?): Boolean {
        // Returns false for unparsable JSON, an empty data list, a bad extra value, or a launch
        // error other than ActivityNotFoundException. Otherwise it returns true, including when
        // the JSON parses to null, for example a null or empty string, in which case nothing is
        // launched.
        val mExtraOBean: ExtraOBean?
        try {
            mExtraOBean = Gson().fromJson(json, ExtraOBean::class.java)
        } catch (t: Exception) {
            t.printStackTrace()
            return false
        }
        var intentBean: IntentBean? = null
        if (null != mExtraOBean) {
            if (mExtraOBean.data.isNullOrEmpty()) {
                return false
            }
            // Only the first entry of data is used; further entries are ignored.
            intentBean = mExtraOBean.data[0]
        }
        if (null != intentBean) {
            val intent = Intent()
            // A value of -1 means no flags; any other value replaces the intent's flags entirely
            // with the value from getFlag().
            if (intentBean.flag != -1) {
                intent.flags = intentBean.getFlag()
            }
            val extras: MutableMap<String, ExtraBean>? = intentBean.extras
            if (null != extras) {
                for ((key, value) in extras) {
                    if (null != key && null != value) {
                        // Entries with a null type or value are skipped, and unrecognized type
                        // names fall into the empty else branch, so they add nothing.
                        if (!(null == value.type || null == value.extra)) {
                            try {
                            // Each type name picks the matching putExtra overload, so type int
                            // with extra 42 stores an Int 42. A number that fails to parse, or an
                            // empty string for char, throws and makes the whole launch return
                            // false. boolean never throws, because any text other than true
                            // becomes false.
                            when (value.type) {
                                "int" -> intent.putExtra(
                                    key,
                                    value.extra.toInt()
                                )

                                "long" -> intent.putExtra(
                                    key,
                                    value.extra.toLong()
                                )

                                "short" -> intent.putExtra(
                                    key,
                                    value.extra.toShort()
                                )

                                "float" -> intent.putExtra(
                                    key,
                                    value.extra.toFloat()
                                )

                                "double" -> intent.putExtra(
                                    key,
                                    value.extra.toDouble()
                                )

                                "byte" -> intent.putExtra(
                                    key,
                                    value.extra.toByte()
                                )

                                "boolean" -> intent.putExtra(
                                    key,
                                    value.extra.toBoolean()
                                )

                                "char" -> intent.putExtra(key, value.extra[0])
                                "String" -> intent.putExtra(
                                    key,
                                    value.extra
                                )

                                else -> {}
                            }
                            } catch (e: Exception) {
                                e.printStackTrace()
                                return false
                            }
                        }
                    }
                }
            }
            // The url is applied first, but when no explicit component is set, a non-empty data
            // field below replaces it.
            if (!TextUtils.isEmpty(intentBean.url)) {
                intent.data = Uri.parse(intentBean.url)
            }
            // Package and class together make an explicit intent, and then the bean's action,
            // data, type and categories are not applied.
            if (!TextUtils.isEmpty(intentBean.packageName) &&
                !TextUtils.isEmpty(intentBean.className)
            ) {
                intent.setClassName(intentBean.packageName, intentBean.className)
            } else {
                if (!TextUtils.isEmpty(intentBean.action)) {
                    intent.action = intentBean.action
                }
                // setDataAndType is needed when both values are present, because Intent.setData
                // clears the type and setType clears the data.
                if (!TextUtils.isEmpty(intentBean.data) &&
                    !TextUtils.isEmpty(intentBean.type)
                ) {
                    intent.setDataAndType(Uri.parse(intentBean.data), intentBean.type)
                } else if (!TextUtils.isEmpty(intentBean.data)) {
                    intent.data = Uri.parse(intentBean.data)
                } else if (!TextUtils.isEmpty(intentBean.type)) {
                    intent.type = intentBean.type
                }
                if (null != intentBean.category) {
                    for (category in intentBean.category) {
                        intent.addCategory(category)
                    }
                }
            }
            return try {
                context.startActivity(intent)
                true
            } catch (exception: ActivityNotFoundException) {
                gotoAppMarket(context, intentBean.packageName, "")
                true
            }catch (ex: Exception){
                ex.printStackTrace()
                false
            }
        } else {
            return true
        }
    }

    /***跳转拨号*/
    @JvmStatic
    fun startDialActivity(context: Context, phoneNumber: String) {
        // The number is appended unencoded into a tel: URI; ACTION_DIAL only fills in the dialer
        // and does not place the call.
        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    fun dip2px(context:Context, dpValue:Float):Int {
        // density is the pixel-per-dp factor, and adding 0.5 before truncating rounds to nearest:
        // 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
        val scale = context.resources.displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }
}
