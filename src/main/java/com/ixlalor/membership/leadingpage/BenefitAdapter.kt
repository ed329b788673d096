/*
 * Binds a list of name and image URL pairs to item_benefit rows. setData swaps in the list and
 * getItemCount reports its size. Each bind puts the name in the text view and hands the URL to
 * GlideManager to fill the icon.
 */
package com.ixlalor.membership.leadingpage

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixlalor.membership.R
import com.ixlalor.membership.sdk.glide.GlideManager

/**
 * The leading page's benefits: each shows its icon, loaded from its URL, above its name.
 */
class BenefitAdapter : RecyclerView.Adapter<BenefitAdapter.Holder>() {

    data class BenefitItem(val name: String, val imageUrl: String)

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView? = view.findViewById(R.id.benefit_icon)
        val name: TextView? = view.findViewById(R.id.benefit_name)
    }

    private var items: List<BenefitItem> = emptyList()

    /**
     * Keeps the caller's list itself, not a copy, and notifies nothing, so the rows change only
     * after the adapter is next refreshed.
     */
    fun setData(list: List<BenefitItem>) {
        items = list
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_benefit, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // Either view may be null when the layout lacks its id; the safe calls then skip that view
        // and do not fail.
        holder.name?.text = items[position].name
        holder.icon?.let { GlideManager.loadImage(holder.itemView.context, items[position].imageUrl, it) }
    }

    override fun getItemCount() = items.size
}
