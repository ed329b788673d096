/*
 * Applies the app's remote upload rules to tracked events. The event must have a rule, acting as a
 * whitelist. Its track type must be switched on, and the device must fall in the rule's sample
 * ranges. filterByRule finds the rule and copies its settings onto the bean, and applySampling
 * then checks the sample ranges just copied, so the two must run in that order. checkEventAllowed
 * wraps this into a three-way code, and isRealtimeEvent only reads a rule's upload type.
 */
package com.oplus.nearx.track.internal.record

import com.oplus.nearx.track.TrackApi
import com.oplus.nearx.track.internal.common.EventNetType
import com.oplus.nearx.track.internal.common.UploadType
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.EventRuleEntity
import com.oplus.nearx.track.internal.scan.dialog.SchemeHelper
import com.oplus.nearx.track.internal.utils.CdoMurmur3Hash
import com.oplus.nearx.track.internal.utils.PhoneMsgUtil
import com.oplus.nearx.track.internal.utils.getLogger
import com.oplus.nearx.track.internal.utils.TrackTypeHelper

internal object EventRuleService {

    /**
     * 返回0表示不做规则过滤，1表示通过规则过滤，-1表示不允许上报
     */
    fun checkEventAllowed(appId: Long, bean: TrackBean?): Int {
        // A null bean yields 0 (no filtering), an empty group or ID yields -1 before any lookup,
        // and an empty rule map yields 0.
        if (bean == null) return 0
        if (bean.event_group.isEmpty() || bean.event_id.isEmpty()) {
            return -1
        }
        val eventRuleMap = TrackApi.getInstance(appId).getRemoteConfigManager().getEventRuleMap()
        if (eventRuleMap.isEmpty()) {
            return 0
        }
        // applySampling fetches the rule map again and, as a side effect, fills the bean with the
        // rule's settings.
        val afterRuleFilter = applySampling(bean,appId)
        return if (afterRuleFilter != null) {
            1
        } else {
            -1
        }

    }

    /**
     * 判断是否是实时事件
     * @param eventGroup 事件分组
     * @param eventId  事件ID
     */
    fun isRealtimeEvent(appId: Long, eventGroup: String, eventId: String): Boolean {

        if (appId <= 0 || eventGroup.isNullOrBlank()|| eventId.isNullOrBlank()) {
            return false
        }
        val eventRuleMap = TrackApi.getInstance(appId).getRemoteConfigManager().getEventRuleMap()
        if(eventRuleMap==null||eventRuleMap.isEmpty()){
            return false
        }
        val eventRule = eventRuleMap[eventGroup.plus("_").plus(eventId)]?:return false
        if (eventRule.uploadType == UploadType.REALTIME.uploadType) {
            return true
        }
        return false

    }


    /**
     * 上报规则过滤
     */
    fun applySampling(trackBean: TrackBean, appId: Long): TrackBean? {
        val filterMap = TrackApi.getInstance(appId).getRemoteConfigManager().getEventRuleMap()
        //过滤白名单
        val filterBean = filterByRule(appId, trackBean, filterMap)

        //是否在采样范围内
        filterBean?.apply {
            // Blank intervals or the full "[0-100000]" range skip hashing, so every device is
            // kept.
            if (!event_sample_intervals.isBlank()
                && event_sample_intervals != "[0-100000]"
            ) {
                // The sample position comes from a hash of the device's Duid, so a given device
                // lands on the same side of an event's sample each time.
                val hashCode = CdoMurmur3Hash.hashDuid("${PhoneMsgUtil.getDuid()}")
                if (!isInSampleInterval(hashCode, event_sample_intervals)) {
                    getLogger().info("TrackRecord", "appId=[$appId], result=[success:false, msg:\"event is not on the sample intervals\"], data=[$trackBean]")
                    return null
                }
            }
        }

        return filterBean
    }

    /**
     * 功能：判断hash在某个区间
     */
    private fun isInSampleInterval(hashCode: Int, sampleIntervals: String): Boolean {
        val sample = SchemeHelper.sampleEnabled
        try {
            // When sampling is disabled in SchemeHelper every event passes.
            if (!sample) {
                getLogger().debug("TrackExt", "sample is false")
                return true
            }
            getLogger().debug("TrackExt", "sample is true")
            val split = sampleIntervals.split(",")
            // More than ten intervals is treated as invalid and drops the event.
            if (split.size > 10) {
                getLogger().error("TrackExt", "sample interval more than 10")
                return false
            }
            for (s in split) {
                // Each interval loses its first and last character and is split on "-". Bounds are
                // inclusive and swapped if reversed, e.g. "[5000-0]" covers 0 to 5000, so hash
                // 2500 passes.
                val rangeSplit = s.substring(1, s.length - 1).split("-")
                var start = rangeSplit[0].toInt()
                var end = rangeSplit[1].toInt()
                if (start > end) {
                    val t = start
                    start = end
                    end = t
                }
                if (start <= hashCode && hashCode <= end) {
                    return true
                }
            }
        } catch (e: Exception) {
            // Any interval that fails to parse drops the event.
            getLogger().error("TrackExt", "sampleIntervals exception:$e")
            return false
        }
        return false
    }

    /**
     * 规则过滤
     */
    fun filterByRule(
        appId: Long,
        trackBean: TrackBean,
        filterMap: Map<String, EventRuleEntity>
    ): TrackBean? {
        // With no rules configured the bean passes unchanged and gets no rule settings.
        if (filterMap.isEmpty()) {
            return trackBean
        }
        val eventRule = filterMap[trackBean.event_group + "_" + trackBean.event_id]

        //不在白名单中，不上传
        if (eventRule == null) {
            getLogger().info("TrackRecord", "appId=[$appId], result=[success:false, msg:\"event is not on the whitelist\"], data=[$trackBean]")
            return null
        }

        // Track types 2 and 4 also need their switch turned on, and ensureInitialized runs before
        // the flags are read.
        if (eventRule.trackType == 4||eventRule.trackType == 2) {
            //获取到被埋点的开关
            TrackTypeHelper.ensureInitialized()
            val trackTypeList = TrackTypeHelper.getTrackTypeList(TrackTypeHelper.getTrackTypeFlags())
            //没有开关，不上传
            if(trackTypeList.isEmpty()){
                getLogger().debug("DataFilterList","appId=[$appId] EventFilter: filterEventInternal() trackTypeList is empty,can not upload")
                return null
            }
            //开关打开的类型才上传
            if(trackTypeList.contains(eventRule.trackType)){
                applyRuleToBean(trackBean,eventRule)
                return  trackBean
            }
        } else {
            applyRuleToBean(trackBean,eventRule)
            return trackBean
        }
        // Reached only for track type 2 or 4 when some switches are on but not this type's.
        getLogger().info("TrackRecord", "appId=[$appId], result=[success:false, msg:\"event is disabled by setTrackTypeEnable\"], data=[$trackBean]")

        return null
    }

    private fun applyRuleToBean(trackBean: TrackBean, entity: EventRuleEntity) {
        trackBean.head_switch = entity.headSwitch
        trackBean.track_type = entity.trackType
        trackBean.upload_type = entity.uploadType
        trackBean.data_type = entity.dataType
        // Every bean that passes a rule is marked with cache status 1.
        trackBean.event_cache_status = 1
        trackBean.event_sample_intervals = entity.samplingIntervals
        // Realtime events keep whatever net type they had. Others get WIFI only for an exact
        // "WIFI" value, and any network otherwise.
        if (entity.uploadType != UploadType.REALTIME.uploadType) {
            trackBean.event_net_type = if (entity.acceptNetType == "WIFI") {
                EventNetType.NET_TYPE_WIFI
            } else {
                EventNetType.NET_TYPE_ALL_NET
            }
        }
    }

}
