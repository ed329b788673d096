/*
 * Registers, once per process, an exception callback that accepts only throwables with a stack
 * frame from a class whose name contains "cloudconfig", and reports the given version as the
 * module version. The companion keeps one lazily created instance behind double-checked locking,
 * and registration runs in the init block.
 */
package com.heytap.nearx.tangramconfig.stat

import android.annotation.SuppressLint
import android.content.Context
import com.heytap.nearx.track.IExceptionProcess
import com.heytap.nearx.track.TrackExceptionCollector
import com.heytap.nearx.visulization_assist.TrackSerializable

/**
 * 对cloudconfig模块进行异常堆栈抓取的辅助类
 *
 */
class TrackExceptionState private constructor(val context: Context, val version: String) {
    
    companion object {
        
        /**
         * Volatile makes the write inside the lock visible to the unlocked first check on other
         * threads.
         */
        @Volatile
        
        @SuppressLint("StaticFieldLeak")
        var instance: TrackExceptionState? = null
        
        /**
         * Only the first call builds the instance; later calls keep the first context and version.
         */
        fun registerExceptionCollector(context: Context, version: String) {
            if (instance == null) {
                synchronized(TrackExceptionState::class) {
                    if (instance == null) {
                        instance = TrackExceptionState(context, version)
                    }
                }
            }
        }
    }
    
    init {
        TrackExceptionCollector.a(context, 20246).c(object : IExceptionProcess {
            
            override fun getKvProperties(): TrackSerializable? {
                return null
            }
            
            // Returns true at the first matching frame; a null throwable or an empty trace yields
            // false.
            override fun filter(thread: Thread?, throwable: Throwable?): Boolean {
                val frames = throwable?.stackTrace
                frames?.forEach { frame ->
                    val className = frame.className
                    if (className.contains("cloudconfig")) {
                        return true
                    }
                }
                
                return false
            }
            
            override fun getModuleVersion(): String {
                return version
            }
        })
    }
}
