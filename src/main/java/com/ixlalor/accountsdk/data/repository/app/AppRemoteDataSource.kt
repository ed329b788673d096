/*
 * Sends three account requests through AppApi and reports each outcome to an AccountResult
 * callback. Each method builds its parameters with RequestParamsUtil and makes the call on the IO
 * dispatcher. It then passes the single response to BaseResponse.onNext, or any exception to
 * BaseResponse.onError, on the main thread.
 */
package com.ixlalor.accountsdk.data.repository.app

import com.ixlalor.accountsdk.data.AccountResult
import com.ixlalor.accountsdk.data.api.AppApi
import com.ixlalor.accountsdk.data.bean.AlitaDomainBean
import com.ixlalor.accountsdk.data.bean.CheckHepAuthBean
import com.ixlalor.accountsdk.https.request.RequestParamsUtil
import com.ixlalor.accountsdk.https.response.BaseResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

internal class AppRemoteDataSource(private val api: AppApi): IAppRemoteDataSource {

    override fun requestAlitaDomain(region: String?, result: AccountResult<AlitaDomainBean?>) {
        // A new main-thread scope is created for each call; flowOn(Dispatchers.IO) moves only the
        // flow block above it, so onEach and catch still run on the main thread.
        CoroutineScope(Dispatchers.Main).launch {
            flow {
                val map = RequestParamsUtil.requestAlitaDomainParams(region)
                // The flow emits exactly one value; because catch comes after onEach, an exception
                // thrown inside onNext also reaches onError.
                emit(api.requestAlitaDomain(map))
            }.flowOn(Dispatchers.IO)
                .onEach { value ->  BaseResponse.onNext(value, result) }
                .catch { e -> BaseResponse.onError(e, result) }
                .launchIn(this)
        }
    }

    override fun requestCheckHepAuth(token: String?, result: AccountResult<CheckHepAuthBean?>) {
        CoroutineScope(Dispatchers.Main).launch {

            flow {
                val map = RequestParamsUtil.requestCheckHepAuth(token)
                // Same pipeline as requestAlitaDomain, with the token turned into the request map.
                emit(api.requestCheckHepAuth(map))
            }.flowOn(Dispatchers.IO)
                .onEach { value ->  BaseResponse.onNext(value, result) }
                .catch { e -> BaseResponse.onError(e, result) }
                .launchIn(this)
        }
    }

    override fun requestHepAuth(
        requestData: RequestParamsUtil.HepAuthData,
        result: AccountResult<String?>
    ) {
        CoroutineScope(Dispatchers.Main).launch {
            flow {
                // Parameters come from the whole HepAuthData object rather than a single string.
                val map = RequestParamsUtil.requestHepAuth(requestData)
                emit(api.requestHepAuth(map))
            }.flowOn(Dispatchers.IO)
                .onEach { value ->  BaseResponse.onNext(value, result) }
                .catch { e -> BaseResponse.onError(e, result) }
                .launchIn(this)
        }
    }


}
