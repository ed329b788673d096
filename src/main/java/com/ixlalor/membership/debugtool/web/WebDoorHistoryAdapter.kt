package com.ixlalor.membership.debugtool.web

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixlalor.membership.R

/**
 * The web door's history: one row per saved address.
 */
class WebDoorHistoryAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_web_door_history) {

    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.content, item)
    }
}
