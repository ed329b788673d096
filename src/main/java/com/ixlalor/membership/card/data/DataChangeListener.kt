/*
 * Callback that receives each new pack of one BaseDataPack subtype.
 */
package com.ixlalor.membership.card.data

import com.oplus.cardwidget.domain.pack.BaseDataPack

interface DataChangeListener<T : BaseDataPack> {
    fun onDataChange(pack: T)
}
