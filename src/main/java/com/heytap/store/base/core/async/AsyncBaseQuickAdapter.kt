/*
 * Gives BaseQuickAdapter deferred item binding. onCreateDefViewHolder wraps the constructor's
 * layoutId in an AsyncContainer and builds the holder with createBaseViewHolder. convert calls the
 * binding-aware convert once the container has its inflated view, and before that parks the holder
 * and item in cachePairMap. The container callback creates the data binding, calls
 * onItemViewHolderCreated(View, Int), and replays the parked convert.
 */
package com.heytap.store.base.core.async

import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/***********************************
 * 异步渲染交错的BaseQuickAdapter
 * 从
 * public class MyAdapter extends BaseQuickAdapter<Goods, BaseViewHolder> {
 *
 *      public MyAdapter() {
 *          super(R.layout.layout_item, null);
 *      }
 * }
 *
 * 替换为 open class MyAdapter private constructor(layoutId: Int, data: MutableList<Goods>) : AsyncBaseQuickAdapter<Goods>(layoutId, data) {
 *      constructor() : this(R.layout.layout_item1)
 *      constructor(data: MutableList<Goods>) : this(R.layout.layout_item1, data)//如果有些地方需要使用可以放开
 *      override fun convert(binding: ViewDataBinding?, helper: BaseViewHolder, item: Goods?) {
 *          //binding强制转换具体binding
 *      }
 * }
 *
 * 布局id建议加上前缀[item_] 方便从layout文件夹快速查找定位
 ***********************************/
abstract class AsyncBaseQuickAdapter<T>(@LayoutRes private val layoutId: Int, data: MutableList<T>? = null) : BaseQuickAdapter<T, BaseViewHolder>(layoutId, data) {

    /**
     * Keeps one pending convert per container, so converting items A then B before inflation keeps
     * only B.
     */
    private val cachePairMap: HashMap<AsyncContainer, Pair<BaseViewHolder, T>> = HashMap()

    abstract fun convert(binding: ViewDataBinding?, helper: BaseViewHolder, item: T)

    open fun onItemViewHolderCreated(itemView: View, viewType: Int) {}

    /**
     * Declared public, like onCreateDefViewHolder, so both can be called from outside the adapter.
     */
    public override fun convert(holder: BaseViewHolder, item: T) {
        val adapterContainer = holder.itemView as? AsyncContainer
        val view = adapterContainer?.inflatedView
        if (view == null) {
            if (adapterContainer != null) {
                cachePairMap[adapterContainer] = Pair(holder, item)
            }
        } else
            convert(DataBindingUtil.getBinding(view), holder, item)
    }

    public override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return onCreateDefViewHolder(parent, viewType, attachRoot = true)
    }

    public override fun onItemViewHolderCreated(viewHolder: BaseViewHolder, viewType: Int) {
        // Base handling runs first. The view hook follows only if the layout is already present;
        // otherwise the inflation callback reaches it instead.
        super.onItemViewHolderCreated(viewHolder, viewType)
        val adapterContainer = viewHolder.itemView as? AsyncContainer
        adapterContainer?.inflatedView?.apply {
            onItemViewHolderCreated(this, viewType)
        }
    }

    fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int, attachRoot: Boolean = true): BaseViewHolder {
        val adapterContainer = AsyncContainer(context) { aContainer ->
            aContainer.inflatedView?.apply {
                DataBindingUtil.bind<ViewDataBinding>(this)
                onItemViewHolderCreated(this, viewType)
            }
            cachePairMap.remove(aContainer)?.apply {
                convert(this.first, this.second)
            }
        }
        adapterContainer.inflate(layoutId = layoutId, async = attachRoot)
        // The holder wraps the container rather than the inflated layout, so holder.itemView is
        // the AsyncContainer that convert checks for.
        return super.createBaseViewHolder(adapterContainer)
    }
}
