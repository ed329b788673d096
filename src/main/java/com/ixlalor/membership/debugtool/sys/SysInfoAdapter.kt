/*
 * Renders the debug info rows with two layouts chosen by item type: section titles and label/value
 * pairs. The init block registers each type's layout with the multi-item adapter base, and convert
 * fills the views of the layout that matches the row.
 */
package com.ixlalor.membership.debugtool.sys

import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixlalor.membership.R

/**
 * It starts with no data; rows arrive later through setList.
 */
class SysInfoAdapter : BaseMultiItemQuickAdapter<SysInfoAdapter.ItemEntity, BaseViewHolder>(null) {

    /**
     * itemType should be TYPE_TITLE or TYPE_KIT. Title rows use only name and leave value at its
     * default.
     */
    data class ItemEntity(
        override val itemType: Int,
        var name: String = "",
        var value: String = ""
    ) : MultiItemEntity {
        companion object {
            const val TYPE_TITLE: Int = 999
            const val TYPE_KIT: Int = 201
        }
    }

    /**
     * convert expects item_sys_title to contain tv_title, and item_sys_info to contain label and
     * text.
     */
    init {
        addItemType(ItemEntity.TYPE_TITLE, R.layout.item_sys_title)
        addItemType(ItemEntity.TYPE_KIT, R.layout.item_sys_info)
    }

    override fun convert(holder: BaseViewHolder, item: ItemEntity) {
        when (item.itemType) {
            ItemEntity.TYPE_TITLE -> {

                val name = item.name
                val view = holder.getView<TextView>(R.id.tv_title)
                view.text = name
            }
            ItemEntity.TYPE_KIT -> {

                val label = item.name
                val v = item.value
                holder.getView<TextView>(R.id.label).text = label
                holder.getView<TextView>(R.id.text).text = v
            }
            else -> {
            }
        }
    }

}
