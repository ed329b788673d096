/*
 * Serializable record of one traced call: identity fields such as trace id, method, app and device
 * details, plus start and end times, status and error text. Every field is private and starts as
 * null or 0, and nothing in this class assigns them, so toString reports those defaults until they
 * are set.
 */
package com.heytap.trace

import java.io.Serializable

/**
 * @Description :segment to trace
 *
 */
internal class TraceSegment : Serializable {

    //TODO: assign them
    private var traceId: String? = null
    private var methodName: String? = null
    private var level: String? = null
    private var appPackage: String? = null
    private var serverIp: String? = null
    private var brand: String? = null
    private var appVersion: String? = null
    private var model: String? = null


    private var startTime: Long = 0
    private var endTime: Long = 0
    private var status: String? = null
    private var errorMsg: String? = null

    /**
     * Each string field is wrapped in single quotes, so a null field prints as 'null'.
     */
    override fun toString(): String = "AndroidTraceSegment{" +
            "traceId='" + traceId + '\''.toString() +
            ", methodName='" + methodName + '\''.toString() +
            ", level='" + level + '\''.toString() +
            ", appPackage='" + appPackage + '\''.toString() +
            ", serverIp='" + serverIp + '\''.toString() +
            ", brand='" + brand + '\''.toString() +
            ", appVersion='" + appVersion + '\''.toString() +
            ", model='" + model + '\''.toString() +
            ", startTime=" + startTime +
            ", endTime=" + endTime +
            ", status='" + status + '\''.toString() +
            ", errorMsg='" + errorMsg + '\''.toString() +
            '}'.toString()
}
