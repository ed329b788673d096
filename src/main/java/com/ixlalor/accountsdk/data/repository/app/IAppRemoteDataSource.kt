/*
 * Declares three asynchronous remote calls that report through AccountResult callbacks: one
 * fetches an AlitaDomainBean, one checks Hep auth for a CheckHepAuthBean, and one sends
 * HepAuthData and yields a string.
 */
package com.ixlalor.accountsdk.data.repository.app

import com.ixlalor.accountsdk.data.AccountResult
import com.ixlalor.accountsdk.data.bean.AlitaDomainBean
import com.ixlalor.accountsdk.data.bean.CheckHepAuthBean
import com.ixlalor.accountsdk.https.request.RequestParamsUtil

interface IAppRemoteDataSource {

    fun requestAlitaDomain(data: String?,result: AccountResult<AlitaDomainBean?>)

    fun requestCheckHepAuth(data: String?,result: AccountResult<CheckHepAuthBean?>)

    fun requestHepAuth(data: RequestParamsUtil.HepAuthData, result: AccountResult<String?>)

}
