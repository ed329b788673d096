/*
 * Applies the app's remote event blacklist to one tracked event. applyBlackList finds the rule for
 * the event's group and ID. isAllowed then matches the device carrier against the rule's carrier
 * list. It either asks for the whole event to be dropped or strips the listed keys from the bean's
 * event_info JSON in place. A null result means the event must not be uploaded, and a returned
 * bean may have been changed.
 */
package com.oplus.nearx.track.internal.record

import android.text.TextUtils

import com.oplus.nearx.track.TrackApi
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.EventBlackEntity
import com.oplus.nearx.track.internal.utils.PhoneMsgUtil
import com.oplus.nearx.track.internal.utils.getLogger
import com.oplus.nearx.track.internal.utils.getStackMessage

import org.json.JSONException
import org.json.JSONObject

/**
 * Description:判断事件是否要进行黑名单规则过滤
 */
object BlackEventRuleService {

    /**
     * Reads the blacklist map afresh from the app's remote config manager on each call.
     */
    fun filterTrackBean(trackBean: TrackBean, appId: Long): TrackBean? {
        val blackMap = TrackApi.getInstance(appId).getRemoteConfigManager().getEventBlackMap()
        return applyBlackList(appId, trackBean, blackMap)
    }

    /**
     *  @param entity event黑名单规则
     *  @param operation 运营商名字
     *  @param trackBean 待上传的event
     *  @return 返回true表示该事件整条不能上传
     */
    private fun isAllowed(
        appId: Long,
        entity: EventBlackEntity,
        operation: String?,
        trackBean: TrackBean
    ): Boolean {
        try {
            // A rule with real keys trims the event, while a rule whose keys are empty or "[]"
            // blocks the event whole.
            val eventBlackKey = entity.blackKey.trim()
            //黑名单key过滤逻辑
            val hasBlackKey = eventBlackKey.isNotEmpty()
                && !TextUtils.equals(eventBlackKey, "[]")
            val operationBlackList = entity.operationBlackList
            // A non-empty carrier list limits the rule to matching carriers. The check is a text
            // contains on the raw list, so the carrier name found anywhere in it counts.
            if (!operationBlackList.isNullOrEmpty() && !TextUtils.equals(operationBlackList.trim(), "[]")) {
                getLogger().debug("DataFilterBlackList", "appId=[$appId] EventFilter: is contains operation = [${operation?.let { operationBlackList.contains(it) }}]")
                // With no known carrier this branch falls through to return false, so the event
                // passes untouched.
                if (!operation.isNullOrEmpty()) {
                    val isContainsOper = operationBlackList.contains(operation)
                    if (isContainsOper) {
                        if (hasBlackKey) {
                            removeBlackKeys(eventBlackKey, trackBean)
                            return false
                        }
                        return true
                    } else {
                        return false
                    }
                }
            } else {
                // Without a carrier list the rule applies on every device.
                if (hasBlackKey) {
                    removeBlackKeys(eventBlackKey, trackBean)
                    return false
                }
                return true
            }
        } catch (e: JSONException) {
            getLogger().error("DataFilterBlackList", "appId=[$appId] EventFilter: generate cacheEventRuleMap error=[${getStackMessage(e)}]")
        }
        return false
    }

    /**
     * 移除单条事件中的黑名单key
     */
    private fun removeBlackKeys(blackKeys: String, trackBean: TrackBean) {
        // Strips one pair of surrounding brackets, e.g. "[imei,mac]" becomes "imei,mac", which is
        // then split on commas into keys.
        val keys = if (TextUtils.equals("[", blackKeys[0].toString())
            && TextUtils.equals("]", blackKeys[blackKeys.length - 1].toString())
        ) blackKeys.trim().substring(1, blackKeys.length - 1)
        else blackKeys

        if (keys.isNotEmpty()) {
            val blackArray = keys.split(",")
            for (key in blackArray) {
                try {
                    // event_info is reparsed for each key, so each removal builds on the previous
                    // write. A parse failure for a key is swallowed and leaves event_info as it
                    // was.
                    val jsonObject = JSONObject(trackBean.event_info)
                    if (jsonObject.has(key)) {
                        jsonObject.remove(key)
                        val finalValue = jsonObject.toString()
                        trackBean.event_info = finalValue
                    }
                } catch (ex: Exception) {
                }
            }
        }
    }


    /**
     * 黑名单规则过滤
     */
    fun applyBlackList(
        appId: Long,
        trackBean: TrackBean,
        filterMap: Map<String, EventBlackEntity>
    ): TrackBean? {
        // Rules are keyed by event_group + "_" + event_id, and an event without a rule passes
        // unchanged.
        val eventRule = filterMap[trackBean.event_group + "_" + trackBean.event_id]
        if (eventRule != null && isAllowed(appId, eventRule, PhoneMsgUtil.getOperator(), trackBean)) {
            getLogger().debug("DataFilterBlackList", "appId=[$appId] EventFilter: blackList is open , [eventType=${trackBean.event_group}]_[eventId=${trackBean.event_id}] is in the whiteList range,can't upload")
            return null
        }
        return trackBean
    }
}
