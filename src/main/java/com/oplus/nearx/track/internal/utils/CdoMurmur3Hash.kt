package com.oplus.nearx.track.internal.utils

internal object CdoMurmur3Hash {

    /**
     * 对duid进行murmur3 hash算法
     * @param duid 输入身份标识
     * @return 返回duid经过murmur3 hash后的值
     */
    fun hashDuid(duid: String) = try {
        Hashing.getHashFunction().hashInt(duid.hashCode()).asInt() % 100000
    } catch (e: Exception) {
        0
    }.let {
        Math.abs(it)
    }
}
