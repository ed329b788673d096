/*
 * Maps the account SDK interface onto OPAuthAccount. Status queries such as isLogin, getToken and
 * getAccountResult are answered directly, while sign-in requests complete asynchronously.
 * reqReSignin and reqToken store the caller's Handler in the shared handler field. Login-listener
 * events, account-bean callbacks and sendSingleReqMessage then turn results into a UserEntity that
 * sendEntity posts to that handler, and sendEntity clears the field afterwards, so later messages
 * sent through the field are dropped until a new request sets it again. reqSignInAccount chains
 * these steps: it registers a listener, calls reqReSignin with a main-looper Handler, and on a
 * success entity builds a SignInAccount for the callback through fetchAccountInfo.
 */
package com.heytap.opsdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.heytap.opnearmesdk.OPAccountProviderHelper;
import com.heytap.opnearmesdk.OPAccountTask;
import com.heytap.opnearmesdk.OPStatusCodeUtil;
import com.heytap.opnearmesdk.OPUtils;
import com.heytap.service.accountsdk.IStatistics;
import com.heytap.usercenter.accountsdk.AccountAgentInterface;
import com.heytap.usercenter.accountsdk.http.AccountNameTask.onReqAccountCallback;
import com.heytap.usercenter.accountsdk.model.AccountEntity;
import com.heytap.usercenter.accountsdk.model.BasicUserInfo;
import com.heytap.usercenter.accountsdk.model.SignInAccount;
import com.nearme.aidl.UserEntity;
import com.ixlalor.accountsdk.ILoginListener;
import com.ixlalor.accountsdk.OPAuthAccount;
import com.ixlalor.accountsdk.data.AccountResult;
import com.ixlalor.accountsdk.data.bean.AccountBean;
import com.platform.usercenter.tools.env.IEnvConstant;
import com.platform.usercenter.tools.log.UCLogUtil;

public class OPOwnAccountAgentWrapper implements AccountAgentInterface{
    private static final String TAG = "OPOwnAccountAgentWrapper";

    /**
     * Handler waiting for the next result. It is set by reqReSignin and reqToken, cleared by
     * sendEntity after each post, and read by sendMessageResult and sendSingleReqMessage.
     */
    public Handler handler;

    // accessors used by the listener and handler callbacks
    public static void deliverMessage(OPOwnAccountAgentWrapper wrapper, String message) {
        wrapper.sendMessageResult(message);
    }

    /**
     * Posts to the handler it is given rather than to the field, so a result still reaches the
     * handler captured at request time even if the field has since been cleared.
     */
    public static void deliverEntity(OPOwnAccountAgentWrapper wrapper, Handler handler, UserEntity entity) {
        wrapper.sendEntity(handler, entity);
    }

    public static void delegateFetchAccountInfo(OPOwnAccountAgentWrapper wrapper, Context context, String token,
            onReqAccountCallback callback) {
        wrapper.fetchAccountInfo(context, token, callback);
    }

    /**
     *  check context
     * @param context the instance of context
     */
    private void checkContext(Context context) {
        // A null context fails immediately with a clear message instead of failing later inside
        // the account SDK.
        if (context == null) {
            throw new NullPointerException("Please check context, it must not be null");
        }
    }

    /**
     * Asks OPAuthAccount for the current account bean and converts it into a SignInAccount for
     * callback.onReqFinish. The token stored in the result comes from the bean itself.
     */
    private void fetchAccountInfo(Context context, String token, final onReqAccountCallback callback) {
        UCLogUtil.r(TAG, "reqAccountInfo");
        OPAuthAccount.getInstance().getAccountBean(context, new AccountResult<AccountBean>() {
            @Override
            public void onSuccess(AccountBean accountBean) {
                // A null bean or a null callback ends the request silently, and onReqFinish is not
                // called in that case.
                if (accountBean == null || callback == null) {
                    return;
                }
                SignInAccount signInAccount = new SignInAccount();
                signInAccount.isLogin = true;
                // Success is reported as the string form of 30001001, the same code that
                // UserEntity success results use.
                signInAccount.resultCode = "30001001";
                signInAccount.resultMsg = "success";
                signInAccount.token = accountBean.token;
                // Bean fields that BasicUserInfo has no slot for are packed into a JSON object and
                // stored as its jsonString.
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("openId", accountBean.openId);
                jsonObject.addProperty("email", accountBean.email);
                jsonObject.addProperty("emailVerified", accountBean.emailVerified);
                jsonObject.addProperty("mobileVerified", accountBean.mobileVerified);
                jsonObject.addProperty("auth", accountBean.auth);
                jsonObject.addProperty("canModifyName", accountBean.canModifyName);
                jsonObject.addProperty("age", accountBean.age);
                jsonObject.addProperty("tokenValidTime", accountBean.tokenValidTime);
                jsonObject.addProperty("expireTime", accountBean.expireTime);
                jsonObject.addProperty("mobileCountry", accountBean.mobileCountry);

                BasicUserInfo basicUserInfo = new BasicUserInfo();
                // The bean's user name fills both accountName and userName.
                basicUserInfo.accountName = basicUserInfo.userName = accountBean.userName;
                basicUserInfo.avatarUrl = accountBean.avatar;
                basicUserInfo.boundPhone = accountBean.mobile;
                basicUserInfo.ssoid = accountBean.userId;
                basicUserInfo.country = accountBean.country;
                basicUserInfo.jsonString = jsonObject.toString();
                signInAccount.userInfo = basicUserInfo;
                callback.onReqFinish(signInAccount);
            }

            @Override
            public void onFailure(String code, String message) {
                UCLogUtil.c(TAG, "code = " + code + "// message = " + message);
                // A failure keeps the SDK's own code and message and reports isLogin as false.
                if (callback != null) {
                    SignInAccount signInAccount = new SignInAccount();
                    signInAccount.isLogin = false;
                    signInAccount.resultCode = code;
                    signInAccount.resultMsg = message;
                    callback.onReqFinish(signInAccount);
                }
            }
        });
    }

    /**
     * send the instance of usereneity for handler
     *
     * @param handler the instance of handler
     * @param entity  user entity
     */
    private void sendEntity(Handler handler, UserEntity entity) {
        // Without a handler, the entity is discarded.
        if (handler == null) {
            return;
        }
        // The entity travels in msg.obj, and the receiving handler casts it back to UserEntity, as
        // the handler in reqSignInAccount does.
        Message msg = new Message();
        msg.obj = entity;
        // Because the field is cleared after this post, listener events that arrive later find no
        // handler, so the field carries one delivered result per request.
        handler.sendMessage(msg);
        //and then set handler null
        this.handler = null;
    }


    /**
     * need to send the message from ILoginListener
     */
    public final void sendMessageResult(String message) {
        UCLogUtil.r(TAG, "message:" + message);
        UserEntity entity = new UserEntity();
        // Only the cancel and logout messages count as failure; every other listener message,
        // including onChanged and onHeyAuthSuccess, is reported as 30001001. For example,
        // "onLogout" gives 30001002 and "onLogin" gives 30001001.
        boolean failed = "onLoginCancel".equals(message) || "onLogout".equals(message)
                || "onHeyAuthCancel".equals(message);
        entity.setResult(failed ? 30001002 : 30001001); //success or failure result code
        entity.setResultMsg(message);
        // send entity to handler
        sendEntity(this.handler, entity);
    }

    @Override
    public AccountEntity getAccountEntity(Context context, String pname) {
        return null;
    }

    @Override
    public String getAccountName(Context context, String token) {
        return null;
    }

    @Override
    public com.heytap.usercenter.accountsdk.AccountResult getAccountResult(Context context, String pname) {
        UCLogUtil.r(TAG, "getAccountResult");
        com.heytap.usercenter.accountsdk.AccountResult accountResult;
        // When logged in, the result comes from OPAccountProviderHelper. Otherwise a fixed result
        // is built with code 30003042, no old user name and binding disabled.
        if (isLogin(context, pname)) {
            accountResult = OPAccountProviderHelper.getAccountInfo(context, pname);
        } else {
            accountResult = new com.heytap.usercenter.accountsdk.AccountResult();
            accountResult.setCanJump2Bind(false);
            accountResult.setOldUserName(null);
            accountResult.setResultCode(30003042);
            accountResult.setResultMsg("usercenter has none account");
        }
        return accountResult;
    }

    @Override
    public void getSignInAccount(Context context, String pname, final onReqAccountCallback callback) {
        UCLogUtil.r(TAG, "getSignInAccount");
        // The start and loading callbacks fire before the token is read, even when the request
        // then ends at once.
        if (callback != null) {
            callback.onReqStart();
            callback.onReqLoading();
        }
        String token = this.getToken(context, pname);
        // A null or empty token means not logged in, which is reported as status 1001 with the
        // message OPStatusCodeUtil gives for that code.
        if (!TextUtils.isEmpty(token)) {
            this.fetchAccountInfo(context, token, callback);
        } else if (callback != null) {
            SignInAccount signInAccount = new SignInAccount();
            signInAccount.isLogin = false;
            signInAccount.resultCode = "1001";
            signInAccount.resultMsg = OPStatusCodeUtil.matchStatusMsg("1001");
            callback.onReqFinish(signInAccount);
        }
    }

    @Override
    public String getToken(Context context, String pname) {
        UCLogUtil.r(TAG, "getToken");
        checkContext(context);
        String token = null;
        // When not logged in, null is returned without asking for a token, so null stands for "no
        // login".
        if (isLogin(context, pname)) {
            token = OPAuthAccount.getInstance().getToken(context);
        }
        return token;
    }

    @Override
    public String getUserName(Context context, String pname) {
        return OPAccountProviderHelper.getUserName(context, pname);
    }

    @Override
    public boolean hasUserCenterApp(Context context) {
        checkContext(context);
        return OPUtils.isUserCenterInstalled(context);
    }

    @Override
    public void init(Context context, IStatistics statistic, IEnvConstant envConstant) {
        UCLogUtil.r(TAG, "init");
    }

    @Override
    public boolean isLogin(Context context, String pname) {
        UCLogUtil.r(TAG, "isLogin");
        // The pname argument is ignored here; login state comes from OPAuthAccount for the context
        // alone.
        return OPAuthAccount.getInstance().isLogin(context);
    }

    @Override
    public boolean isSupportAccountCountry(Context context) {
        return false;
    }

    @Override
    public boolean isVersionUpV320(Context context) {
        return false;
    }

    @Override
    public String reqAccountCountry(Context context) {
        return null;
    }

    @Override
    public void reqLogout(Context context, String pname) {
        // Logout is done by the user in the account settings screen rather than here.
        UCLogUtil.r(TAG, "reqLogout");
        // jump to logged out
        this.startAccountSettingActivity(context, pname);
    }

    @Override
    public void reqReSignin(Context context, final Handler handler, String pname) {
        UCLogUtil.r(TAG, "reqReSignin");
        this.checkContext(context);
        // The handler is stored before branching so that listener events raised by the login
        // screen can reach it through sendMessageResult.
        this.handler = handler;
        // When not logged in, the login screen is opened and the result arrives later through the
        // listener or sendSingleReqMessage. When already logged in, the current bean is read and
        // sent straight to the given handler.
        if (!isLogin(context, pname)) {
            OPAuthAccount.getInstance().startLoginActivity(context);
        } else {
            OPAuthAccount.getInstance().getAccountBean(context, new AccountResult<AccountBean>() {
                @Override
                public void onSuccess(AccountBean accountBean) {
                    // A null bean sends nothing, so the handler gets no message for this request.
                    if (accountBean != null && handler != null) {
                        UserEntity userEntity = new UserEntity();
                        userEntity.setResult(30001001);
                        userEntity.setResultMsg("success");
                        userEntity.setUsername(accountBean.userName);
                        userEntity.setAuthToken(accountBean.token);
                        deliverEntity(OPOwnAccountAgentWrapper.this,handler, userEntity);
                    }
                }

                @Override
                public void onFailure(String code, String message) {
                    UCLogUtil.c(TAG, "code=" + code + "message：" + message);
                    if (handler != null) {
                        UserEntity userEntity = new UserEntity();
                        // A failure uses code 30001002 with the SDK's message; the SDK's code is
                        // only logged.
                        userEntity.setResult(30001002);
                        userEntity.setResultMsg(message);
                        deliverEntity(OPOwnAccountAgentWrapper.this,handler, userEntity);
                    }
                }
            });
        }
    }

    @Override
    public void reqSignInAccount(final Context context, String pname, final onReqAccountCallback callback) {
        UCLogUtil.r(TAG, "reqSignInAccount");
        // Each call passes a new listener to addILoginListener. Its events go through
        // sendMessageResult to whatever handler the field holds when the event occurs.
        OPAuthAccount.getInstance().addILoginListener(new ILoginListener() {
            @Override
            public void onChanged(Context context) {
                deliverMessage(OPOwnAccountAgentWrapper.this,"onChanged");
            }

            @Override
            public void onHeyAuthCancel(Context context) {
                deliverMessage(OPOwnAccountAgentWrapper.this,"onHeyAuthCancel");
            }

            @Override
            public void onHeyAuthSuccess(Context context) {
                deliverMessage(OPOwnAccountAgentWrapper.this,"onHeyAuthSuccess");
            }

            @Override
            public void onLogin(Context context) {
                deliverMessage(OPOwnAccountAgentWrapper.this,"onLogin");
            }

            @Override
            public void onLoginCancel(Context context) {
                deliverMessage(OPOwnAccountAgentWrapper.this,"onLoginCancel");
            }

            @Override
            public void onLogout(Context context) {
                deliverMessage(OPOwnAccountAgentWrapper.this,"onLogout");
            }
        });
        if (callback != null) {
            callback.onReqStart();
            callback.onReqLoading();
        }
        // This main-looper Handler turns the delivered entity into the callback result.
        reqReSignin(context, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                UserEntity entity = (UserEntity) msg.obj;
                // An entity with result 30001001 goes on to fetchAccountInfo, while anything else,
                // including a null entity, ends with status 1002. For example, an onLogin event
                // leads to an account fetch, but onLoginCancel ends with status 1002.
                if(entity != null && entity.getResult() == 30001001){
                    delegateFetchAccountInfo(OPOwnAccountAgentWrapper.this,context, entity.getAuthToken(), callback);
                }else if(callback != null) {
                    SignInAccount signInAccount = new SignInAccount();
                    signInAccount.isLogin = false;
                    signInAccount.resultCode = "1002";
                    signInAccount.resultMsg = OPStatusCodeUtil.matchStatusMsg("1002");
                    callback.onReqFinish(signInAccount);
                }
            }
        }, pname);
    }

    @Override
    public void reqToken(Context context, Handler handler, String pname) {
        UCLogUtil.r(TAG, "reqToken");
        // Unlike reqReSignin, nothing is posted here when already logged in; only listener events
        // or sendSingleReqMessage deliver to the stored handler.
        this.handler = handler;
        this.checkContext(context);
        OPAuthAccount.getInstance().addILoginListener(new ILoginListener() {
            @Override
            public void onChanged(Context context) {
                deliverMessage(OPOwnAccountAgentWrapper.this,"onChanged");
            }

            @Override
            public void onHeyAuthCancel(Context context) {
                deliverMessage(OPOwnAccountAgentWrapper.this,"onHeyAuthCancel");
            }

            @Override
            public void onHeyAuthSuccess(Context context) {
                deliverMessage(OPOwnAccountAgentWrapper.this,"onHeyAuthSuccess");
            }

            @Override
            public void onLogin(Context context) {
                deliverMessage(OPOwnAccountAgentWrapper.this,"onLogin");
            }

            @Override
            public void onLoginCancel(Context context) {
                deliverMessage(OPOwnAccountAgentWrapper.this,"onLoginCancel");
            }

            @Override
            public void onLogout(Context context) {
                deliverMessage(OPOwnAccountAgentWrapper.this,"onLogout");
            }
        });
        if (!this.isLogin(context, pname)) {
            OPAuthAccount.getInstance().startLoginActivity(context);
        }
    }

    @Override
    public void sendSingleReqMessage(UserEntity entity) {
        // The field is read once, so the null check and the post use the same handler.
        Handler handler = this.handler;
        if (handler != null) {
            this.sendEntity(handler, entity);
        }
    }

    @Override
    public void startAccountSettingActivity(Context context, String pname) {
        UCLogUtil.r(TAG, "startAccountSettingActivity");
        checkContext(context);

        // The returned token is not kept; the call runs the login check before the settings screen
        // is opened.
        getToken(context, pname);
        try {
            // Any exception from opening the settings screen is logged and not rethrown.
            OPOwnAccountHelper.startAccountSetting(context, pname);
        } catch (Exception e) {
            UCLogUtil.i(TAG, e);
        }
    }

    /**
     * Hands the account that a task fetched, or its failure, to wrapper.
     */
    static class AccountTaskListener implements OPAccountTask.OnTaskFinishedListener {

        /**
         * Must be set before the task finishes, because both outcomes call
         * wrapper.sendSingleReqMessage.
         */
        public OPOwnAccountAgentWrapper wrapper;

        @Override
        public void onTaskSuccessfully(Bundle bundle) {
            // The user name and token are read from the bundle keys "username" and "authtoken",
            // and a missing key gives a null value.
            UserEntity userEntity = new UserEntity();
            userEntity.setResult(30001001);
            userEntity.setResultMsg("success");
            userEntity.setUsername(bundle.getString("username"));
            userEntity.setAuthToken(bundle.getString("authtoken"));
            wrapper.sendSingleReqMessage(userEntity);
        }

        @Override
        public void onTaskFailed() {
            // A failure posts 30001002 with a fixed message, since the task supplies no reason.
            UserEntity userEntity = new UserEntity();
            userEntity.setResult(30001002);
            userEntity.setResultMsg("get account info failed");
            wrapper.sendSingleReqMessage(userEntity);
        }
    }
}
