/*
 * Holds one process-wide IDataReport. The setter replaces it, and the getter returns it, logging
 * an error and returning null while none is set.
 */
package com.heytap.store.base.core.datareport

import android.util.Log

import com.heytap.store.base.core.datareport.service.IDataReport

object DataReportHelper {

    private var dataReport: IDataReport? = null

    fun setDataReporter(impl: IDataReport) {
        dataReport = impl
    }

    fun getDataReporter(): IDataReport? {
        if (dataReport == null) {
            Log.e(DataReportHelper::class.java.simpleName, "Not setImpl")
        }
        return dataReport
    }
}
