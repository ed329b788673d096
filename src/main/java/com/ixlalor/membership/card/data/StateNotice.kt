package com.ixlalor.membership.card.data

import com.ixlalor.membership.R
import com.ixlalor.membership.card.packer.UserDataPacker
import com.oplus.cardwidget.domain.pack.BaseDataPack
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Holds the latest pack of a card and hands each new one to the listeners added.
 */
class StateNotice<T : BaseDataPack>(var data: T) {
    private val notices = CopyOnWriteArrayList<DataChangeListener<T>>()

    fun addNotice(notice: DataChangeListener<T>) {
        notices.addIfAbsent(notice)
    }

    fun updateData(pack: T) {
        data = pack
        notices.forEach { it.onDataChange(pack) }
    }
}

/**
 * Built once on first access; it starts blank, with the insider level and white banner text.
 */
val USER_DATA_INSTANCE by lazy {
    StateNotice(UserDataPacker(CardData("", "", false, R.drawable.ic_insider, false, 0, "", "", "", "#FFFFFF", null, null)))
}
