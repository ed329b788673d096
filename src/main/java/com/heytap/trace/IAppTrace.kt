/*
 * Declares one tracing hook that takes a request, a module name and a doCall function mapping the
 * request to an IResponse.
 */
package com.heytap.trace

import com.heytap.nearx.net.IRequest
import com.heytap.nearx.net.IResponse

/**
 * @Description :action to trace
 *
 */
interface IAppTrace {

    fun traceRequest(param: IRequest, module: String, doCall: (param: IRequest) -> IResponse): IResponse
}
