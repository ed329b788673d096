/*
 * Base class for data-bound popups. Each show call inflates the layout, sets it as content,
 * applies the window settings and runs the subclass hooks, and then the parent class sizes and
 * displays the window. context must be assigned before showing, since inflation reads it, and
 * disposables must be assigned before dismissing.
 */
package io.core.ui.popupwindow

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.view.LayoutInflater
import android.view.View

import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

import com.heytap.store.base.core.R

import io.core.ui.dialog.InitResources
import io.reactivex.disposables.CompositeDisposable

/**
 * <p>
 *    基本的PopupWindow
 *
 * </p>
 */
abstract class StoreBasePopupWindow<T : ViewDataBinding> : FixedLocationErrorPopupWindow(),
    InitResources {

    /**
     * These private fields stay 0 in this class, so getPopupWidth and getPopupHeight return 0
     * unless a subclass overrides them.
     */
    private var width = 0
    private var height = 0

    /**
     * 获取宽度
     */
    open fun getPopupWidth() = width

    /**
     * 获取高度
     */
    open fun getPopupHeight() = height

    /**
     * RxJava订阅管理，窗口关闭时释放
     */
    lateinit var disposables: CompositeDisposable

    /**
     * View Binding
     */
    lateinit var binding: T

    /**
     * 初始化上下文
     */
    lateinit var context: Context

    /**
     * The hooks run in a fixed order: onContentViewSet, then applyWindowConfig, onLayoutApplied
     * and onPopupReady. Later hooks therefore see the binding and the window settings.
     */
    fun inflateContent() {
        val layoutId = layoutId()
        var inflater = LayoutInflater.from(context)
        binding = DataBindingUtil.inflate(inflater, layoutId, null, true)
        contentView = binding.root
        onContentViewSet()
        applyWindowConfig()
        onLayoutApplied()
        onPopupReady()
    }

    override fun dismiss() {
        super.dismiss()
        disposables.d()
    }

    override fun showAsDropDown(anchor: View, xoff: Int, yoff: Int, gravity: Int) {
        // The parent show call runs adjustHeight when shouldAdjustHeight returns true, and that
        // overwrites the height set by applyWindowConfig.
        inflateContent()
        super.showAsDropDown(anchor, xoff, yoff, gravity)
    }

    override fun showAtLocation(parent: View, gravity: Int, x: Int, y: Int) {
        inflateContent()
        super.showAtLocation(parent, gravity, x, y)
    }

    open fun applyWindowConfig() {
        this.setWidth(getPopupWidth())
        this.setHeight(getPopupHeight())
        this.animationStyle = R.style.Animation_Window_Fade
        this.isOutsideTouchable = true
        this.isFocusable = true
        this.setBackgroundDrawable(AnimationDrawable())
    }

    /**
     * 内容视图设置完成后回调
     */
    open fun onContentViewSet() {
    }

    /**
     * 返回bindingView的layout id
     */
    abstract fun layoutId(): Int

    /**
     * 虚方法，当内容初始化完成后，可以复写此方法进行一些后续业务的操作
     */
    open fun onPopupReady() {

    }

    /**
     * 虚方法 窗口配置完成后
     */
    open fun onLayoutApplied() {

    }
}
