package com.oplus.nearx.track.internal.upload

import com.oplus.nearx.track.internal.record.TrackBean

/**
 * Contract for moving recorded events toward upload. The flush methods differ in which upload
 * types and data types each one covers.
 */
interface ITrackUpload {

    /**
     * 检查并上传事件
     *
     * @param num 事件条数
     * @param uploadType 上传类型
     * @param dataType 事件类型
     */
    fun flushChecked(num: Int, uploadType: Int, dataType: Int)

    /**
     * 将单个事件交给上传worker处理
     *
     * @param trackBean 事件bean
     */
    fun uploadTrackBean(trackBean: TrackBean)

    /**
     * 上传事件
     *
     * @param uploadType 上传类型
     * @param dataType 事件类型
     */
    fun flush(uploadType: Int, dataType: Int)

    /**
     * 执行worker中的上传任务
     */
    fun flushWorkerTasks()

    /**
     * 触发实时、定时及哈希类型事件的上传
     *
     */
    fun flushAll()

    /**
     * 上传实时类型的事件
     *
     */
    fun flushCache()

    /**
     * 直接上传单个事件bean
     *
     */
    fun uploadWithTrackBean(trackBean: TrackBean)
}
