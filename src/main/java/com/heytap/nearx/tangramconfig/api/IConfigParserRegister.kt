package com.heytap.nearx.tangramconfig.api

import com.heytap.common.Logger
import com.heytap.nearx.tangramconfig.Env

interface IConfigParserRegister {

    /**
     * parser may be skipped with named arguments; configClasses may be empty.
     */
    fun registerConfigParser(
            parser: ConfigParser? = null,
            env: Env,
            logger: Logger,
            vararg configClasses: Class<out Any>)
}
