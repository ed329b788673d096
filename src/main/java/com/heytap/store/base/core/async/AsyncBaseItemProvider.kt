/*
 * Brings deferred binding to a BaseItemProvider. onCreateViewHolder wraps the provider's layoutId
 * in an AsyncContainer and returns a BaseViewHolder around it. convert binds through the data
 * binding when the layout is present; otherwise it parks the holder and item in cachePairMap. The
 * container's callback creates the binding, calls the view-level onViewHolderCreated, then replays
 * any parked convert.
 */
package com.heytap.store.base.core.async

import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/***********************************
 * 异步渲染交错的BaseItemProvider
 *
 * 1.替换BaseItemProvider
 * 2.将createViewHolder方法替换为return onCreateViewHolder(parent, viewType, attachRoot = parent.context.resources.getBoolean(R.bool.item_attach_recyclerview_default))
 * 布局id建议加上前缀[item_] 方便从layout文件夹快速查找定位
 ***********************************/
abstract class AsyncBaseItemProvider<T> : BaseItemProvider<T>() {

    /**
     * Keeps one pending convert per container, so a later convert before inflation replaces the
     * earlier item.
     */
    private val cachePairMap: HashMap<AsyncContainer, Pair<BaseViewHolder, T>> = HashMap()

    abstract fun convert(binding: ViewDataBinding?, helper: BaseViewHolder, item: T)

    open fun onViewHolderCreated(itemView: View, viewType: Int) {}

    override fun convert(helper: BaseViewHolder, item: T) {
        val aContainer = helper.itemView as? AsyncContainer
        val view = aContainer?.inflatedView
        if (view == null) {
            if (aContainer != null) {
                cachePairMap[aContainer] = Pair(helper, item)
            }
        } else
            convert(DataBindingUtil.getBinding(view), helper, item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return onCreateViewHolder(parent, viewType, attachRoot = true)
    }

    fun onCreateViewHolder(parent: ViewGroup, viewType: Int, attachRoot: Boolean = true): BaseViewHolder {
        val aContainer = AsyncContainer(context) { aContainer ->
            aContainer.inflatedView?.apply {
                DataBindingUtil.bind<ViewDataBinding>(this)
                onViewHolderCreated(this, viewType)
            }
            cachePairMap.remove(aContainer)?.apply {
                // Replays through the two-argument convert, which now sees inflatedView and calls
                // the binding variant.
                convert(this.first, this.second)
            }
        }
        aContainer.inflate(layoutId, attachRoot)
        return BaseViewHolder(aContainer)
    }

    /**
     * Forwards to the view-level hook only when the layout is already inflated; otherwise the
     * inflation callback reaches that hook instead.
     */
    override fun onViewHolderCreated(viewHolder: BaseViewHolder, viewType: Int) {
        val aContainer = viewHolder.itemView as? AsyncContainer
        aContainer?.inflatedView?.apply {
            onViewHolderCreated(this, viewType)
        }
    }
}
