/*
 * Empty internal implementation of the network library's ICloudHttpClient interface that declares
 * no members of its own.
 */
package com.oplus.nearx.track.internal.remoteconfig

import com.heytap.nearx.net.ICloudHttpClient

internal class CloudHttpClient : ICloudHttpClient {

}
