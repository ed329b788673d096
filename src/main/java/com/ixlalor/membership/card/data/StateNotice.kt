package com.ixlalor.membership.card.data

import com.ixlalor.membership.R
import com.ixlalor.membership.card.packer.UserDataPacker

/**
 * Built once on first access; it starts blank, with the insider level and white banner text.
 */
val USER_DATA_INSTANCE by lazy {
    StateNotice(UserDataPacker(CardData("", "", false, R.drawable.ic_insider, false, 0, "", "", "", "#FFFFFF", null, null)))
}
