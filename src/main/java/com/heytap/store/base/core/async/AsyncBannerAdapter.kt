/*
 * Applies the same deferred binding to a banner adapter. onAsyncCreateHolder returns an
 * AsyncBannerContainer whose layout arrives later. While that container is empty, onBindView parks
 * the holder, item, position and size in cachePairMap. The inflation callback creates the data
 * binding and reports it through onHolderCreated. It then removes the entry and replays it through
 * onBindView, which now finds the view and calls the binding-aware variant.
 */
package com.heytap.store.base.core.async

import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.youth.banner.adapter.BannerAdapter

/***********************************
 * 异步渲染Banner<轮播图>
 * 替换 extends BannerAdapter<String,BannerImageHolder>(mDates) 为 AsyncBannerAdapter<String,BannerImageHolder>(mDates)
 *
 * onCreateHolder 替换为  return onAsyncCreateHolder(parent, viewType, R.layout.item_goods_car)
 *
 * 布局id建议加上前缀[item_] 方便从layout文件夹快速查找定位
 ***********************************/
abstract class AsyncBannerAdapter<T, VH : RecyclerView.ViewHolder>(dataList: List<T>) : BannerAdapter<T, VH>(dataList) {
    /**
     * Nested pairs carry ((holder, data), (position, size)) for one pending bind per container,
     * and the latest bind before inflation wins.
     */
    private val cachePairMap: HashMap<AsyncBannerContainer, Pair<Pair<VH, T?>, Pair<Int, Int>>> = HashMap()

    abstract fun onBindView(binding: ViewDataBinding?, holder: VH, data: T?, position: Int, size: Int)
    abstract fun onHolderCreated(binding: ViewDataBinding?, viewType: Int)

    override fun onBindView(holder: VH, data: T?, position: Int, size: Int) {
        val aContainer = holder.itemView as? AsyncBannerContainer
        val view = aContainer?.inflatedView
        if (view == null) {
            if (aContainer != null) {
                // A null data item is stored as-is and passed back unchanged on replay.
                cachePairMap[aContainer] = Pair(Pair(holder, data), Pair(position, size))
            }
        } else
            onBindView(DataBindingUtil.getBinding(view), holder, data, position, size)
    }

    fun onAsyncCreateHolder(parent: ViewGroup, viewType: Int, @LayoutRes layoutId: Int = 0): View {
        val container = AsyncBannerContainer(parent.context) { aContainer ->
            aContainer.inflatedView?.apply {
                DataBindingUtil.bind<ViewDataBinding>(this)
                onHolderCreated(DataBindingUtil.getBinding(this), viewType)
            }
            cachePairMap.remove(aContainer)?.apply {
                onBindView(this.first.first, this.first.second, this.second.first, this.second.second)
            }
        }

        container.inflate(layoutId)
        return container
    }
}
