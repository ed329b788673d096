package com.heytap.nearx.tangramconfig.api

import com.heytap.common.Logger
import com.heytap.nearx.tangramconfig.Env

interface IConfigParserRegister {

    /**
     * register may be skipped with named arguments; configItemCodeSet may be empty.
     */
    fun registerConfigParser(
            register: ConfigParser? = null,
            env: Env,
            logger: Logger,
            vararg configItemCodeSet: Class<out Any>)
}
