/*
 * Builds the CloudProductInfo descriptor for each kind of cloud config an app fetches, with isTest
 * choosing the test variant. For the global config and domain products the flag changes the third
 * argument. For config, event rules and ban list it changes the second, the compass_ name, while
 * the third stays fixed.
 */
package com.oplus.nearx.track.internal.remoteconfig

import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.CloudProductInfo

internal object CloudProductInfoHelper {

    fun globalConfig3ProductInfo(appId: Long, isTest: Boolean): CloudProductInfo =
        CloudProductInfo(
            appId,
            "50351",
            if (isTest) "TrackGlobalConfig3_test" else "TrackGlobalConfig3"
        )

    /**
     * For appId 100 and isTest true this yields "global-domain_1281" with
     * "BUSINESS_100_DOMAIN_TEST".
     */
    fun domainProductInfo(appId: Long, isTest: Boolean): CloudProductInfo =
        CloudProductInfo(
            appId, "global-domain_1281",
            if (isTest) "BUSINESS_${appId}_DOMAIN_TEST" else "BUSINESS_${appId}_DOMAIN"
        )

    fun configProductInfo(appId: Long, isTest: Boolean): CloudProductInfo =
        CloudProductInfo(
            appId,
            if (isTest) "compass_${appId}_test" else "compass_$appId",
            "BUSINESS_${appId}_CONFIG"
        )

    fun eventRuleProductInfo(appId: Long, isTest: Boolean): CloudProductInfo =
        CloudProductInfo(
            appId,
            if (isTest) "compass_${appId}_test" else "compass_$appId",
            "BUSINESS_${appId}_EventRule_V3"
        )

    fun banListProductInfo(appId: Long, isTest: Boolean): CloudProductInfo =
        CloudProductInfo(
            appId,
            if (isTest) "compass_${appId}_test" else "compass_$appId",
            "BUSINESS_${appId}_BanList_V3"
        )

}
