/*
 * Binds the debug entries to one of two layouts picked by itemType: titles show only the name, and
 * tool tiles show a name and an icon.
 */
package com.ixlalor.membership.debugtool

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixlalor.membership.R

class DebugToolsAdapter : BaseMultiItemQuickAdapter<DebugToolsAdapter.ItemEntity, BaseViewHolder>() {

    /**
     * The callback is not used here; the activity's item click listener invokes it with the
     * clicked view.
     */
    data class ItemEntity(
        override val itemType: Int,
        var name: String = "",
        @DrawableRes var icon: Int = 0,
        var callback: ((view: View) -> Unit)? = null
    ) : MultiItemEntity {

        companion object {
            const val TYPE_TITLE = 999
            const val TYPE_KIT = 201
        }


    }

    /**
     * Every itemType put in the list needs a layout registered here.
     */
    init {
        this.addItemType(ItemEntity.TYPE_TITLE, R.layout.item_debug_group_title)
        this.addItemType(ItemEntity.TYPE_KIT, R.layout.item_debug_tool)
    }

    override fun convert(holder: BaseViewHolder, item: ItemEntity) {
        // Types other than these two are left unbound.
        when(item.itemType) {

            ItemEntity.TYPE_TITLE -> {
                holder.getView<TextView>(R.id.tv_title_name)?.text = item.name

            }

            ItemEntity.TYPE_KIT -> {
                holder.getView<TextView>(R.id.name)?.text = item.name
                holder.getView<ImageView>(R.id.icon)?.setImageResource(item.icon)
            }

        }

    }



}
