/*
 * Serves an H5 page's bridge calls for the member screen: each override reads the request's JSON
 * params and either returns a response string at once or works asynchronously and answers later
 * through callbackToH5. The synchronous methods wrap one key/value pair in a ScriptResponseBody
 * with an empty callback slot and return its JSON. The asynchronous methods (file download, Blob
 * save, image save) check their params first; each failure reports back and stops the method.
 * Every later result goes through callbackToH5, which carries the page's callback name and
 * callbackId and hands the response to callBackScript on the main thread.
 */
package com.ixlalor.membership.sdk.ui.member.bridge

import android.graphics.Bitmap
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.heytap.store.base.core.bean.ShareEntity
import com.heytap.store.base.core.util.json.Gsons
import com.heytap.store.platform.listener.DownloadFileListener
import com.heytap.store.platform.listener.SavePictureCallback
import com.heytap.store.platform.tools.ThreadUtils
import com.heytap.store.platform.web.DownLoadManager
import com.heytap.store.platform.web.SavePictureToAlbumManager
import com.heytap.store.platform.web.ShowShareMenuManager
import com.ixlalor.membership.sdk.base.bridge.ScriptRequestBody
import com.ixlalor.membership.sdk.base.bridge.ScriptResponseBody
import com.ixlalor.membership.sdk.data.bean.ExtraOBean
import com.ixlalor.membership.sdk.data.bean.IntentBean
import com.ixlalor.membership.sdk.data.repository.account.AccountRepository
import com.ixlalor.membership.sdk.ui.member.MemberContract
import com.ixlalor.membership.sdk.ui.member.bridge.business.BusinessBridgeHandler
import com.ixlalor.membership.sdk.ui.member.bridge.business.IBusinessBridgeHandler
import com.ixlalor.membership.sdk.ui.privacy.PrivacyActivity
import com.ixlalor.membership.sdk.utils.AppPackageUtils
import com.ixlalor.membership.sdk.utils.DeviceUtils
import com.ixlalor.membership.sdk.utils.JsonUtil
import com.ixlalor.membership.sdk.utils.LogUtils
import com.ixlalor.membership.sdk.utils.OtherUtils
import org.json.JSONObject

/**
 * Implements IMemberBridgeHandler on top of BusinessBridgeHandler, so one instance answers both
 * the member calls declared here and those the base class provides.
 */
class MemberBridgeHandler : BusinessBridgeHandler(), IMemberBridgeHandler {
    
    /**
     * Both interface classes go to the inherited registerMethod during construction, which places
     * registration ahead of any request this instance handles.
     */
    init {
        registerMethod(IMemberBridgeHandler::class.java)
        registerMethod(IBusinessBridgeHandler::class.java)
    }
    
    /**
     * Reads blobData and fileName, rejects a blank blob, then hands both to
     * DownLoadManager.saveBase64FromBlobData. The page learns the outcome only through
     * callbackToH5: the saved path on success, or "Save failed: <message>" on failure.
     */
    override fun blobDownLoadFile(request: ScriptRequestBody, callBack: MemberContract.Model.MemberBridgeCallBack) {
        try {
            // A null here means parseJsonParams has already sent the failure to the page, so
            // returning avoids a second callback for the same request.
            val jsonObj = parseJsonParams(request, "blobDownLoadFile", callBack) ?: return
            // optString yields "" for a missing key, so the blank check below covers both an
            // absent and a whitespace-only blobData. A missing fileName is passed on as "".
            val blobData = jsonObj.optString("blobData")
            val fileName = jsonObj.optString("fileName")

            if (blobData.isNullOrBlank()) {
                LogUtils.e("blobDownLoadFile:Blob数据为空")
                callbackToH5(
                    request.callback,
                    request.callbackId,
                    false,
                    "Blob data is empty",
                    callBack
                )
                return
            }

            LogUtils.d("blobDownLoadFile:开始保存Blob文件: $fileName")

            // 将Blob数据保存为文件
            DownLoadManager.saveBase64FromBlobData(
                blobData,
                fileName,
                object : DownloadFileListener {
                    override fun success(path: String?) {
                        LogUtils.d("blobDownLoadFile:保存成功: $path")
                        // A null path is still reported as success, with "" as the data.
                        callbackToH5(
                            request.callback,
                            request.callbackId,
                            true,
                            path ?: "",
                            callBack
                        )
                    }

                    override fun fail(tag: Any?, errorMessage: String?) {
                        LogUtils.e("blobDownLoadFile:保存失败: $errorMessage")
                        callbackToH5(
                            request.callback,
                            request.callbackId,
                            false,
                            "Save failed: $errorMessage",
                            callBack
                        )
                    }
                }
            )

        } catch (e: Exception) {
            // Any exception thrown while this method runs, including one from the save call
            // itself, becomes a failure callback carrying the exception message.
            LogUtils.e("blobDownLoadFile:处理请求时发生异常: ${e.message}")
            callbackToH5(request.callback, request.callbackId, false, "Processing exception: ${e.message}", callBack)
        }
    }
    
    /**
     * Answers synchronously with isExist. The "extra" field is parsed as an ExtraOBean, and only
     * the first IntentBean in its data is checked, first as an installed package and then as a
     * resolvable action.
     */
    override fun checkAppExist(request: ScriptRequestBody, callBack: MemberContract.Model.MemberBridgeCallBack): String {
        // Only the Gson step below is guarded. An exception from building this JSONObject leaves
        // the method instead of producing isExist false.
        val jsonObj = JSONObject(request.params)
        val gson = Gson()
        val extraObean: ExtraOBean?
        try {
            extraObean = gson.fromJson<ExtraOBean>(jsonObj.optString("extra") ?: "", ExtraOBean::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            // An "extra" value that Gson cannot parse answers isExist false rather than failing
            // the call.
            return ScriptResponseBody("", JsonUtil.buildJsonString("isExist", false)).toJson()
        }
        // A null bean, missing data or an empty list all give null. The two checks below then
        // receive a null package name and a null action.
        val data: IntentBean? = extraObean?.getData()?.firstOrNull()
        // The || short-circuits, so the action lookup runs only when the package check returns
        // false.
        val is_exist =
            AppPackageUtils.isAppExist(callBack.context, data?.packageName) ||
                    AppPackageUtils.isActionExist(callBack.context, null, data?.action)
        return ScriptResponseBody("", JsonUtil.buildJsonString("isExist", is_exist)).toJson()
    }

    /**
     * Same flow as blobDownLoadFile, but it needs a non-blank filePath and downloads through
     * DownLoadManager.downLoadFile. The page receives the local path, or "Download failed:
     * <message>".
     */
    override fun downloadFile(request: ScriptRequestBody, callBack: MemberContract.Model.MemberBridgeCallBack) {
        try {
            val jsonObj = parseJsonParams(request, "downloadFile", callBack) ?: return
            val filePath = jsonObj.optString("filePath")
            val fileName = jsonObj.optString("fileName")

            if (filePath.isNullOrBlank()) {
                LogUtils.e("downloadFile:文件路径为空")
                callbackToH5(
                    request.callback,
                    request.callbackId,
                    false,
                    "File path is empty",
                    callBack
                )
                return
            }

            LogUtils.d("downloadFile:开始下载文件: $filePath")

            // 下载文件
            DownLoadManager.downLoadFile(
                filePath,
                fileName,
                object : DownloadFileListener {
                    override fun success(path: String?) {
                        LogUtils.d("downloadFile:下载成功: $path")
                        callbackToH5(
                            request.callback,
                            request.callbackId,
                            true,
                            path ?: "",
                            callBack
                        )
                    }

                    override fun fail(tag: Any?, errorMessage: String?) {
                        LogUtils.e("downloadFile:下载失败: $errorMessage")
                        callbackToH5(
                            request.callback,
                            request.callbackId,
                            false,
                            "Download failed: $errorMessage",
                            callBack
                        )
                    }
                }
            )

        } catch (e: Exception) {
            LogUtils.e("downloadFile:处理请求时发生异常: ${e.message}")
            callbackToH5(request.callback, request.callbackId, false, "Processing exception: ${e.message}", callBack)
        }
    }
    
    /**
     * The value comes from the screen's callback and is returned as {"enable": ...} in the same
     * call.
     */
    override fun enableGetImei(request: ScriptRequestBody, callBack: MemberContract.Model.MemberBridgeCallBack): String {
        val enable = callBack.enableGetImei()
        return ScriptResponseBody("", JsonUtil.buildJsonString("enable", enable)).toJson()
    }
    
    /**
     * The logout is delegated to the screen's callback, and no response is sent back to the page.
     */
    override fun forceLogoutAccount(request: ScriptRequestBody, callBack: MemberContract.Model.MemberBridgeCallBack) {
        callBack.forceLogout()
    }
    
    /**
     * Both arguments may be null and are unused; the GUID comes only from DeviceUtils.
     */
    override fun getDeviceGUID(body: ScriptRequestBody?, back: MemberContract.Model.MemberBridgeCallBack?): String {
        return ScriptResponseBody("", JsonUtil.buildJsonString("guid", DeviceUtils.getDeviceGUID())).toJson()
    }
    
    override fun getImei(request: ScriptRequestBody, callBack: MemberContract.Model.MemberBridgeCallBack): String {
        val imei = DeviceUtils.getSignedImei(callBack.context)
        return ScriptResponseBody("", JsonUtil.buildJsonString("imei", imei)).toJson()
    }
    
    override fun getRomRegion(request: ScriptRequestBody, callBack: MemberContract.Model.MemberBridgeCallBack): String {
        val romRegion = DeviceUtils.getROMRegionI(callBack.context)
        return ScriptResponseBody("", JsonUtil.buildJsonString("region", romRegion)).toJson()
    }
    
    override fun getSerialNumber(body: ScriptRequestBody?, back: MemberContract.Model.MemberBridgeCallBack?): String {
        return ScriptResponseBody("", JsonUtil.buildJsonString("serialNumber", DeviceUtils.getDeviceSN())).toJson()
    }
    
    override fun isOneplusOS(request: ScriptRequestBody, callBack: MemberContract.Model.MemberBridgeCallBack): String {
        val isOneplusOS = DeviceUtils.isOnePlusOS(callBack.context)
        return ScriptResponseBody("", JsonUtil.buildJsonString("isOneplusOS", isOneplusOS)).toJson()
    }
    
    override fun isPad(body: ScriptRequestBody?, back: MemberContract.Model.MemberBridgeCallBack?): String {
        return ScriptResponseBody("", JsonUtil.buildJsonString("isPad", DeviceUtils.isPad())).toJson()
    }

    /**
     * The page's callback name (or "") and the method name go to the login screen launcher. Any
     * answer to the page comes from that path, not from here.
     */
    override fun reqLogin(request: ScriptRequestBody, callBack: MemberContract.Model.MemberBridgeCallBack) {
        callBack.startLoginActivity(request.callback ?: "", "reqLogin")
    }
    
    /**
     * Checks the params and the context type, then saves on the UI thread by one of two paths.
     * Every outcome, including a failed check, reaches the page through callbackToH5.
     */
    override fun saveImageToAlbum(request: ScriptRequestBody, callBack: MemberContract.Model.MemberBridgeCallBack) {
        try {
            val (imageData, fileName) = validateSaveImageParams(request, callBack) ?: return
            // validateSaveImageParams has already rejected a context that is not a
            // FragmentActivity, so this cast follows that check.
            val context = callBack.context as FragmentActivity
            
            // 按图片数据格式选择保存方式
            ThreadUtils.runOnUiThread {
                // The test matches anywhere in the string. An image value starting
                // "data:image/png;base64," takes the Base64 path, while an ordinary http URL
                // string goes to saveUrlImage.
                if (imageData.contains("data:image")) {
                    saveBase64Image(context, imageData, fileName, request, callBack)
                } else {
                    // The URL path ignores fileName; only the Base64 path passes it on.
                    saveUrlImage(context, imageData, request, callBack)
                }
            }
            
        } catch (e: Exception) {
            LogUtils.e("saveImageToAlbum:处理请求时发生异常: ${e.message}")
            callbackToH5(request.callback, request.callbackId, false, "Processing exception: ${e.message}", callBack)
        }
    }

    /**
     * 参数验证辅助方法
     */
    private fun validateCommonParams(request: ScriptRequestBody, methodName: String, callBack: MemberContract.Model.MemberBridgeCallBack): Boolean {
        // Only checks that params are non-blank. Whether they are valid JSON is left to
        // parseJsonParams.
        if (request.params.isNullOrBlank()) {
            LogUtils.e("$methodName:参数为空")
            callbackToH5(request.callback, request.callbackId, false, "Parameters are empty", callBack)
            return false
        }
        return true
    }

    /**
     * 验证并解析保存图片的参数
     */
    private fun validateSaveImageParams(
        request: ScriptRequestBody,
        callBack: MemberContract.Model.MemberBridgeCallBack
    ): Pair<String, String>? {
        // Runs the blank check itself instead of calling validateCommonParams, with the
        // saveImageToAlbum log prefix.
        if (request.params.isNullOrBlank()) {
            LogUtils.e("saveImageToAlbum:参数为空")
            callbackToH5(request.callback, request.callbackId, false, "Parameters are empty", callBack)
            return null
        }

        // This parse is not guarded here. A JSON error propagates to saveImageToAlbum's catch,
        // which reports "Processing exception: <message>".
        val jsonObj = JSONObject(request.params)
        val imageData = jsonObj.optString("image")
        val fileName = jsonObj.optString("fileName")

        if (imageData.isNullOrBlank()) {
            LogUtils.e("saveImageToAlbum:图片数据为空")
            callbackToH5(request.callback, request.callbackId, false, "Image data is empty", callBack)
            return null
        }

        // The context check is done here, before any work starts, so the caller can cast without
        // checking again.
        val context = callBack.context
        if (context !is FragmentActivity) {
            LogUtils.e("saveImageToAlbum:Context不是FragmentActivity类型")
            callbackToH5(request.callback, request.callbackId, false, "Context type error", callBack)
            return null
        }

        // fileName may be "" when the page omits it.
        return Pair(imageData, fileName)
    }

    /**
     * 保存Base64格式的图片
     */
    private fun saveBase64Image(
        context: FragmentActivity,
        imageData: String,
        fileName: String,
        request: ScriptRequestBody,
        callBack: MemberContract.Model.MemberBridgeCallBack
    ) {
        // The Base64 data and fileName go to the album manager. The returned uri and bitmap are
        // ignored, and the page gets the fixed text "Save successful" or "Save failed: <message>".
        SavePictureToAlbumManager.instance.saveBase64PictureToAlbum(
            context,
            imageData,
            fileName,
            object : SavePictureCallback {
                override fun success(uri: Uri?, bitmap: Bitmap?) {
                    LogUtils.d("saveImageToAlbum:保存成功")
                    callbackToH5(
                        request.callback,
                        request.callbackId,
                        true,
                        "Save successful",
                        callBack
                    )
                }

                override fun fail(tag: Any?, errorMessage: String?) {
                    LogUtils.e("saveImageToAlbum:保存失败: $errorMessage")
                    callbackToH5(
                        request.callback,
                        request.callbackId,
                        false,
                        "Save failed: $errorMessage",
                        callBack
                    )
                }
            }
        )
    }
    
    /**
     * 保存URL格式的图片
     */
    private fun saveUrlImage(
        context: FragmentActivity,
        imageUrl: String,
        request: ScriptRequestBody,
        callBack: MemberContract.Model.MemberBridgeCallBack
    ) {
        // Saves from a URL with no file name. Its callbacks report exactly as saveBase64Image
        // does.
        SavePictureToAlbumManager.instance.savePictureToAlbum(
            context,
            imageUrl,
            object : SavePictureCallback {
                override fun success(uri: Uri?, bitmap: Bitmap?) {
                    LogUtils.d("saveImageToAlbum:保存成功")
                    callbackToH5(
                        request.callback,
                        request.callbackId,
                        true,
                        "Save successful",
                        callBack
                    )
                }

                override fun fail(tag: Any?, errorMessage: String?) {
                    LogUtils.e("saveImageToAlbum:保存失败: $errorMessage")
                    callbackToH5(
                        request.callback,
                        request.callbackId,
                        false,
                        "Save failed: $errorMessage",
                        callBack
                    )
                }
            }
        )
    }

    /**
     * 统一的H5回调方法
     */
    private fun callbackToH5(
        callback: String?,
        callbackId: String?,
        success: Boolean,
        data: String,
        callBack: MemberContract.Model.MemberBridgeCallBack
    ) {
        try {
            // The success flag and callbackId go into the JSON part, while data travels as a
            // separate field. For example, a blank image gives success false, code "1000" and data
            // "Image data is empty"; a saved download gives code "200" and the file path.
            val jsonData = JsonUtil.buildJsonString("success", success, "callbackId", callbackId ?: "")
            val code = if (success) "200" else "1000"
            val response = ScriptResponseBody(callback ?: "", jsonData, code, data)

            // 确保在主线程中执行
            ThreadUtils.runOnUiThread {
                // The posted block runs after the outer try has returned, so it needs its own
                // catch; a failure there is only logged, and the page hears nothing.
                try {
                    callBack.callBackScript(response)
                    LogUtils.d("callbackToH5:回调成功 - callback: $callback, callbackId: $callbackId, success: $success")
                } catch (e: Exception) {
                    LogUtils.e("callbackToH5:主线程回调异常: ${e.message}")
                }
            }
        } catch (e: Exception) {
            LogUtils.e("callbackToH5:回调异常: ${e.message}")
        }
    }

    /**
     * 解析JSON参数并验证
     */
    private fun parseJsonParams(
        request: ScriptRequestBody,
        methodName: String,
        callBack: MemberContract.Model.MemberBridgeCallBack
    ): JSONObject? {
        // Returns null after reporting, either for blank params or for text that JSONObject
        // rejects. Callers return as soon as they see null.
        if (!validateCommonParams(request, methodName, callBack)) {
            return null
        }
        
        return try {
            JSONObject(request.params ?: "")
        } catch (e: Exception) {
            LogUtils.e("$methodName:JSON解析失败: ${e.message}")
            callbackToH5(request.callback, request.callbackId, false, "JSON parse error: ${e.message}", callBack)
            null
        }
    }

    override fun showProgressbar(request: ScriptRequestBody, callBack: MemberContract.Model.MemberBridgeCallBack) {
        // getBoolean throws when "show" is missing or not a boolean. Nothing here catches it, so
        // the exception leaves this method.
        callBack.showProgressBar(JSONObject(request.params).getBoolean("show"))
    }
    
    /**
     * Fire-and-forget: no path sends a response to the page. Blank params, unparsable data, empty
     * content and a wrong context are only logged.
     */
    override fun showShareDialog(request: ScriptRequestBody, callBack: MemberContract.Model.MemberBridgeCallBack) {
        try {
            if (request.params.isNullOrBlank()) {
                LogUtils.e("showShareDialog:分享数据为空")
                return
            }
            
            // 解析分享数据
            val shareData = try {
                Gsons.fromJson(request.params, ShareEntity::class.java)
            } catch (e: Exception) {
                LogUtils.e("showShareDialog:解析分享数据失败: ${e.message}")
                return
            }
            
            // 验证分享数据
            val hasImage = !shareData.img.isNullOrBlank()
            val hasText = !shareData.text.isNullOrBlank()
            
            // The share needs at least one of img or text to be non-blank. The share type itself
            // is not checked against which one is present.
            if (!hasImage && !hasText) {
                LogUtils.e("showShareDialog:分享内容为空：既没有图片也没有文本")
                return
            }
            
            // 确保在主线程中执行
            ThreadUtils.runOnUiThread {
                try {
                    val context = callBack.context
                    if (context != null) {
                        if (context is FragmentActivity) {
                            // Only shareType 2 selects "image"; any other value shares as "text",
                            // even when just an image is present.
                            val shareType = when (shareData.shareType) {
                                2 -> "image"
                                else -> "text"
                            }
                            
                            LogUtils.d("showShareDialog:开始分享：类型=$shareType, 有图片=$hasImage, 有文本=$hasText")
                            
                            // Missing img or text is passed as "", and the final argument is null.
                            ShowShareMenuManager.instance.shareMenu(
                                context,
                                shareType,
                                shareData.img ?: "",
                                shareData.text ?: "",
                                null
                            )
                        } else {
                            LogUtils.e("showShareDialog:Context不是FragmentActivity类型")
                        }
                    } else {
                        LogUtils.e("showShareDialog:Context为空")
                    }
                } catch (e: Exception) {
                    LogUtils.e("showShareDialog:执行分享时发生异常: ${e.message}")
                }
            }
        } catch (e: Exception) {
            LogUtils.e("showShareDialog:处理分享请求时发生异常: ${e.message}")
        }
    }
    
    override fun startAccountSettingsActivity(request: ScriptRequestBody, callBack: MemberContract.Model.MemberBridgeCallBack) {
        // The request and the callback are ignored; the account detail screen is opened through
        // AccountRepository.
        AccountRepository.getInstance().startUserDetailActivity()
    }
    
    /**
     * Hands the "extra" string to launchActivityWithDynamic and returns its result as {"launch":
     * ...}.
     */
    override fun startCommonActivity(request: ScriptRequestBody, callBack: MemberContract.Model.MemberBridgeCallBack): String {
        val launch = OtherUtils.launchActivityWithDynamic(
            callBack.context,
            JSONObject(request.params).optString("extra") ?: ""
        )
        return ScriptResponseBody("", JsonUtil.buildJsonString("launch", launch)).toJson()
    }
    
    override fun startExpectActivity(request: ScriptRequestBody, callBack: MemberContract.Model.MemberBridgeCallBack) {
        // Unlike startCommonActivity, this passes the whole params string rather than its "extra"
        // field, and the launch result is discarded.
        OtherUtils.launchActivityWithDynamic(callBack.context, request.params ?: "")
    }
    
    override fun startPrivacyActivity(request: ScriptRequestBody, callBack: MemberContract.Model.MemberBridgeCallBack) {
        // Opens PrivacyActivity with the "url" field; a missing field gives "".
        PrivacyActivity.startActivity(callBack.context, JSONObject(request.params).optString("url") ?: "")
    }
    
    override fun startSettingsActivity(request: ScriptRequestBody, callBack: MemberContract.Model.MemberBridgeCallBack) {
        // Opens the system settings through OtherUtils. The request is not read, and nothing is
        // sent back to the page.
        OtherUtils.goSysSettings(callBack.context)
    }


}
