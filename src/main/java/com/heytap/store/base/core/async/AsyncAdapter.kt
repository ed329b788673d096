/*
 * Defers item binding until a layout filled into a container view exists. onAsyncCreateHolder
 * returns an AsyncContainer carrying a callback. onBindViewHolder binds through the layout's data
 * binding when the view is there; otherwise it parks the holder and position in cachePairMap. The
 * callback binds the inflated view, reports it via onHolderCreated, then removes and replays any
 * parked bind, so subclasses implement only the two abstract methods.
 */
package com.heytap.store.base.core.async

import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

/***********************************
 * 异步渲染交错的RecyclerView.Adapter
 *
 * 1.替换RecyclerView.Adapter
 * 2.将onCreateViewHolder方法替换为return onAsyncCreateHolder(parent, viewType, R.layout.item_xxxxxx, parent.getResources().getBoolean(R.bool.item_attach_recyclerview_default))
 * 布局id建议加上前缀[item_] 方便从layout文件夹快速查找定位
 * 3.AsyncBaseItemProvider使用方法和该实现基本类似
 ***********************************/
abstract class AsyncAdapter<VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {
    /**
     * Holds one pending bind per container, so binding positions 3 then 7 before inflation keeps
     * only 7 for replay.
     */
    private val cachePairMap: HashMap<AsyncContainer, Pair<VH, Int>> = HashMap()

    abstract fun onBindViewHolder(binding: ViewDataBinding?, holder: VH, position: Int)
    abstract fun onHolderCreated(binding: ViewDataBinding?, viewType: Int)

    override fun onBindViewHolder(viewHolder: VH, position: Int) {
        val aContainer = viewHolder.itemView as? AsyncContainer
        val view = aContainer?.inflatedView
        if (view == null) {
            if (aContainer != null) {
                cachePairMap[aContainer] = Pair(viewHolder, position)
            }
        } else
            onBindViewHolder(DataBindingUtil.getBinding(view), viewHolder, position)
    }

    fun onAsyncCreateHolder(parent: ViewGroup, viewType: Int, @LayoutRes layoutId: Int = 0): View {
        return onAsyncCreateHolder(parent, viewType, layoutId, true)
    }

    fun onAsyncCreateHolder(parent: ViewGroup, viewType: Int,  @LayoutRes layoutId: Int = 0, attachToRoot: Boolean = true): View {
        val container = AsyncContainer(parent.context, bindFunc = { aContainer ->
            aContainer.inflatedView?.apply {

                // The binding is created first so that getBinding, here and in later binds,
                // returns it rather than null.
                DataBindingUtil.bind<ViewDataBinding>(this)
                onHolderCreated(DataBindingUtil.getBinding(this), viewType)
            }
            cachePairMap.remove(aContainer)?.apply {
                onBindViewHolder(this.first, this.second)
            }
        })

        container.inflate(layoutId, attachToRoot)
        return container
    }
}
