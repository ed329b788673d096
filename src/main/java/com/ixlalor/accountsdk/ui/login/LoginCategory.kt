/*
 * Page kinds for the login screen; they travel by ordinal, so their order matters.
 */
package com.ixlalor.accountsdk.ui.login

import androidx.annotation.Keep

@Keep
enum class LoginCategory {
    LOGIN,
    SETTING,
    HEYAUTH,
    NORMAL,
}
