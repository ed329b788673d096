/*
 * Keeps fixed byte arrays in a companion object. Only encodedNameF is public, and HttpDnsHost
 * converts it to text with toEnvString to build its base URL.
 */
package com.heytap.taphttp.env

import androidx.annotation.Keep

@Keep
class Constants {

    companion object {

        private val E_N_C_O_D_E_N_A_M_E_B = byteArrayOf(67, 111, 108, 111, 114, 79, 83)

        private val E_N_C_O_D_E_N_A_M_E_C = byteArrayOf(79, 80, 80, 79)

        private val E_N_C_O_D_E_N_A_M_E_D = byteArrayOf(111, 112, 112, 111)

        private val E_N_C_O_D_E_N_A_M_E_E = byteArrayOf(111, 110, 101, 112, 108, 117, 115)

        private val E_N_C_O_D_E_N_A_M_E_F =
            byteArrayOf(109, 111, 98, 105)

        val encodedNameF = byteArrayOf(115, 108, 98, 45, 97, 112, 105, 115, 110, 100, 45, 105, 110, 46, 104, 101, 121, 116, 97, 112, 109, 111, 98, 105, 108, 101)
    }
}
