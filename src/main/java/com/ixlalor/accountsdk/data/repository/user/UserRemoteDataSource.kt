/*
 * Fetches tokens and account details through UserApi and reports each outcome to an AccountResult
 * callback. Each asynchronous method launches a coroutine on the main dispatcher and wraps the
 * request in a flow moved to IO by flowOn. The response then goes to BaseResponse.onNext, and any
 * exception goes to BaseResponse.onError, both back on the main context. requestOauth instead runs
 * synchronously on the caller's thread.
 */
package com.ixlalor.accountsdk.data.repository.user

import com.ixlalor.accountsdk.data.AccountResult
import com.ixlalor.accountsdk.data.api.UserApi
import com.ixlalor.accountsdk.data.bean.AccountBean
import com.ixlalor.accountsdk.data.bean.AlitaOauthBean
import com.ixlalor.accountsdk.data.bean.NewtokenBean
import com.ixlalor.accountsdk.https.request.RequestParamsUtil
import com.ixlalor.accountsdk.https.response.BaseResponse
import com.ixlalor.accountsdk.https.response.checkResponse
import com.ixlalor.accountsdk.utils.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class UserRemoteDataSource constructor(@JvmField val api: UserApi) : IUserDataSource {

    override fun exchangeNewToken(token: String, result: AccountResult<NewtokenBean?>) {
        // The scope is created per call and tied to no lifecycle, so the request keeps running
        // until its flow completes.
        CoroutineScope(Dispatchers.Main).launch {
            flow {
                // This emission sits upstream of flowOn, so the network call runs on
                // Dispatchers.IO.
                emit(api.exchangeNewToken(RequestParamsUtil.exchangeNewTokenParams(token)))
            }
                .flowOn(Dispatchers.IO)
                .onEach {
                    BaseResponse.onNext(it, result)
                }
                .catch {
                    // catch only sees exceptions from upstream, which covers the request and the
                    // onNext step above it.
                    BaseResponse.onError(it, result)
                }
                .launchIn(this)
        }
    }

    override fun getAccountBean(token: String, result: AccountResult<AccountBean?>) {
        CoroutineScope(Dispatchers.Main).launch {
            flow {
                emit(api.getAccountBean(RequestParamsUtil.getAccountBeanParams(token)))
            }
                .flowOn(Dispatchers.IO)
                .onEach {
                    BaseResponse.onNext(it, result)
                }
                .catch {
                    BaseResponse.onError(it, result)
                }
                .launchIn(this)
        }
    }

    /**
     * Chains two requests: it exchanges the token, then fetches the account with the token that
     * came back.
     */
    override fun getAccountBeanAtLowVersion(token: String, result: AccountResult<AccountBean?>) {
        CoroutineScope(Dispatchers.Main).launch {
            flow {
                emit(api.exchangeNewToken(RequestParamsUtil.exchangeNewTokenParams(token)))
            }
                .checkResponse()
                .map {
                    // If the exchange response has no data, the `!!` throws, and the catch below
                    // reports that exception through onError.
                    val accountResponse = api.getAccountBean(RequestParamsUtil.getAccountBeanParams(it.data!!.token))
                    if (accountResponse.isSuccess()) {
                        // The account bean gets the new token only on success, so callers receive
                        // a usable token.
                        accountResponse.data?.token = it.data!!.token
                    }
                    accountResponse
                }
                .flowOn(Dispatchers.IO)
                .onEach {
                    BaseResponse.onNext(it, result)
                }
                .catch {
                    BaseResponse.onError(it, result)
                }
                .launchIn(this)
        }
    }

    override fun requestOauth(): AlitaOauthBean? {
        return try {
            // Blocks the calling thread, so callers must not invoke this on the main thread.
            api.requestOauth(RequestParamsUtil.requestOauthParams()).execute().body()
        } catch (e: Exception) {
            Logger.e("UserRemoteDataSource::requestOauthParams::${e.message}")
            // Any exception becomes null, so callers cannot tell a failure from an empty body.
            null
        }
    }

}
