/*
 * Sends a DNS server request by trying server hosts from DnsServerHostGet in weighted-random order
 * until a result passes the request's check, then falling back to the gateway URL from
 * resolveHost. requestServer turns a URL prefix into a full request with query parameters, fixed
 * headers, the request's own headers and 2-second timeouts, then parses the reply. sendRequest
 * hands the built request to the IRequestHandler service, through IAppTrace when one is set. Send
 * and parse failures become unsuccessful ServerHostResponse values, so the loop can move on to the
 * next host.
 */
package com.heytap.httpdns.serverHost

import android.util.Log
import com.heytap.common.Logger
import com.heytap.common.iinterface.IApkInfo
import com.heytap.common.iinterface.IRequestHandler
import com.heytap.common.net.UrlBuilder
import com.heytap.common.util.MathUtils
import com.heytap.httpdns.env.EnvironmentVariant
import com.heytap.nearx.net.IRequest
import com.heytap.nearx.net.IResponse
import com.heytap.nearx.taphttp.core.HeyCenter
import com.heytap.trace.IAppTrace

class DnsServerClient(
    private val environment: EnvironmentVariant,
    private val logger: Logger?,
    private val appTrace: IAppTrace?,
    private val hostGet: DnsServerHostGet) {

    companion object {
        private const val TAG = "DnsServerHost.Client"
    }

    /**
     * Returns the first handler result that passes resultCheck. Otherwise it returns the handler's
     * result for the gateway response, or for the last host response when resolveHost is empty. If
     * no host was tried either, the handler gets null.
     */
    fun <RESULT> execute(request: DnsServerRequest<RESULT>): RESULT? {


        var response: ServerHostResponse? = null

        // The list is copied so that each tried host can be removed, which bounds the loop to one
        // attempt per host.
        val serverHosts = hostGet.getServerHosts().toMutableList()

        var isOk = false

        if (serverHosts.isNotEmpty()) {
            while (serverHosts.size > 0) {

                // Weighted pick among the hosts that are still untried; a null pick throws instead
                // of ending the loop.
                val serverHost = MathUtils.weightRandom(serverHosts)

                if (serverHost == null) {
                    throw NullPointerException()
                } else {
                    serverHosts.remove(serverHost)

                    // Null for a host with an empty name; that entry is dropped without a request.
                    val pair = hostGet.resolveAddress(serverHost)

                    if (pair != null) {
                        response = requestServer(pair.first, pair.second, request)

                        // The result is null when the request has no responseHandler, and
                        // resultCheck then decides on that null.
                        val responseResult = request.responseHandler?.invoke(response)

                        val check = request.resultCheck
                        if (check == null) {
                            throw NullPointerException()
                        } else {
                            isOk = check(responseResult)
                            if (isOk) {
                                return responseResult
                            }
                        }

                    }

                }
            }
        }


        // Reached when the list was empty, or when no host produced a result that passed the
        // check.
        val ip = hostGet.resolveHost()

        if (ip.isNotEmpty()) {
            logger?.info(TAG,
                "get $ip ip info is null and retry use domain ")
            // A null Host value means no Host header is sent to the gateway.
            response = requestServer(ip, null, request)
        }

        return request.responseHandler?.invoke(response)

    }


    private fun <RESULT> requestServer(scheme: String, hostInHeader: String?, request: DnsServerRequest<RESULT>): ServerHostResponse {
        val path = "$scheme${request.path}"

        val builder = UrlBuilder.of(path)

        for ((key, value) in request.queryParams) {
            builder.addParam(key, value)
        }

        val url = builder.build()

        val iRequestBuilder = IRequest.Builder().url(url)
        // Null on the gateway fallback and may be empty for other hosts; neither sends a Host header.
        if (!hostInHeader.isNullOrEmpty()) {
            iRequestBuilder.addHeader("Host", hostInHeader)
        }


        // Asks the server to close the connection after this single request.
        iRequestBuilder.addHeader("Connection", "Close")


        iRequestBuilder.addHeader(ServerConstants.SecuritySign.signKey(), ServerConstants.SecuritySign.signValue())


        // This lookup is outside the try below, so a missing IApkInfo service propagates out of
        // execute.
        val iApkInfo = HeyCenter.getService(IApkInfo::class.java)
            ?: throw NullPointerException()

        iRequestBuilder.addHeader("Package-Name", iApkInfo.packageName())


        for ((key, value) in request.headers) {
            iRequestBuilder.addHeader(key, value)
        }


        // 2000 ms for each of the three timeouts.
        iRequestBuilder.setTimeout(2 * 1000, 2 * 1000, 2 * 1000)

        logger?.info(TAG,
            "request dns server: ${builder.build()} ,header:${iRequestBuilder.headers()}, hostInHeader:$hostInHeader, fast:true")

        // Any Exception from sending or parsing becomes a failed response carrying the exception
        // text.
        return try {
            val httpResponse = sendRequest(iRequestBuilder.build())
            ServerHostResponse.parse(TAG, url, httpResponse, request.parser, environment, logger)
        } catch (e: Exception) {
            logger?.info(TAG, "dns server failed $e")
            ServerHostResponse(false, null, e.toString())
        }
    }

    /**
     * Catches every Throwable, including a missing IRequestHandler, and returns null. With
     * tracing, a null traced response triggers a second, untraced request.
     */
    fun sendRequest(request: IRequest): IResponse? {
        try {
            val requestHandler = HeyCenter.getService(IRequestHandler::class.java)
                ?: throw TypeCastException(
                    "null cannot be cast to non-null type com.heytap.common.iinterface.IRequestHandler")
            if (appTrace == null) {
                return requestHandler.doRequest(request)
            } else {
                // falls back to a direct request when tracing yields no response
                return (appTrace.traceRequest(request, "GET") { return@traceRequest requestHandler.doRequest(request) })
                    ?: requestHandler.doRequest(request)
            }

        } catch (e: Throwable) {
            Log.i("devtrace", "a=$e")
            return null
        }
    }


}
