/*
 * Base dialog that inflates a data-binding layout from getLayoutId and makes its root the content
 * view. It then runs four setup hooks, empty by default, once in fixed order. Last, it sizes the
 * window from getWidth and getHeight and docks it at the bottom centre. Subclasses provide the
 * layout id and the dimensions.
 */
package io.core.ui.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import androidx.annotation.CallSuper
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import io.reactivex.disposables.CompositeDisposable

/**
 * define the base of all dialogs
 */
abstract class StoreBaseDialog<T : ViewDataBinding> : Dialog, InitResources {
    constructor(context: Context) : super(context)

    constructor(context: Context, themeResId: Int) : super(context, themeResId)

    constructor(
        context: Context,
        cancelable: Boolean,
        cancelListener: DialogInterface.OnCancelListener?
    ) : super(context, cancelable, cancelListener)

    /**
     * Private to this dialog; onDetachedFromWindow calls d on it.
     */
    private val disposables = CompositeDisposable()

    /**
     * Set in onCreate; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var binding: T

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.inflate(
            LayoutInflater.from(context),
            getLayoutId(), null, true
        )
        setContentView(binding.root)
        initViews()
        initArguments()
        initEvents()
        initData()
        // Window sizing runs after every hook, so the hooks can use binding before the window is
        // adjusted.
        applyWindowParams()
    }

    /**
     * Called after the content view is set, only once during initialization.
     */
    open fun initViews() {

    }

    /**
     * Called after calling [StoreBaseDialog.initViews], only once during initialization.
     */
    open fun initArguments() {

    }

    /**
     * Called after calling [StoreBaseDialog.initArguments], only once during initialization.
     */
    open fun initEvents() {

    }

    /**
     * Called after calling [StoreBaseDialog.initEvents], only once during initialization.
     */
    open fun initData() {

    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Runs every time the dialog is detached from its window.
        disposables.d()
    }

    abstract fun getLayoutId(): Int
    abstract fun getWidth(): Int
    abstract fun getHeight(): Int

    @CallSuper
    open fun applyWindowParams() {
        // If the dialog has no window, this step is skipped and nothing is sized.
        window?.let {
            it.attributes.width = getWidth()
            it.attributes.height = getHeight()
            // The gravity flags are combined with bitwise OR, which pins the dialog to the bottom
            // edge and centres it horizontally.
            it.attributes.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        }
    }
}
