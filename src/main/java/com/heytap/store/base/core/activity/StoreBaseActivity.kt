/*
 * Base activity that puts each subclass page inside a shared shell layout with its own status-bar
 * and navigation-bar views, a data-binding slot and a state layer for loading and content views.
 * onCreate sets the shell and styles the system bars. It then inflates layoutId into
 * activity_root_layout with the view model bound as BR.data, and adds a fragment container on top
 * that the state views bind to. Only after that does it call onCreateActivityFragment. Landscape
 * padding is worked out again on creation and on every configuration change, and state-view calls
 * go to a StateViewHelper that each instance creates.
 */
package com.heytap.store.base.core.activity

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout

import androidx.annotation.ColorInt
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

import com.heytap.store.base.core.BR
import com.heytap.store.base.core.R
import com.heytap.store.base.core.activitylifecycle.ActivityHelper
import com.heytap.store.base.core.creator.LoadingPageCreator
import com.heytap.store.base.core.state.IStateViewHelper
import com.heytap.store.base.core.state.StateViewHelper
import com.heytap.store.base.core.util.BarUtils
import com.heytap.store.base.core.util.SplitUtils
import com.heytap.store.platform.mvvm.BaseViewModel
import com.heytap.store.platform.mvvm.ViewModelActivity
import com.liulishuo.okdownload.OkDownloadProvider

/**
 * 类描述：Activity 基类
 */
abstract class StoreBaseActivity<VM : BaseViewModel, T : ViewDataBinding>
    : ViewModelActivity<VM>(), IStateViewHelper by StateViewHelper() {


    /**
     * Parent of both the inflated page layout and the fragment container; stays null until
     * onCreate looks it up.
     */
    private var activityContainer: ViewGroup? = null

    private var navigationBar: AppCompatImageView? = null

    private var statusBar: AppCompatImageView? = null

    lateinit var binding: T

    /**
     * Read only on Android 15 and later, where it shows or hides the shell's own status-bar view.
     */
    abstract val showStatusBar: Boolean

    /**
     * Only when true does onCreate apply the white bars from initSystemUI.
     */
    abstract val needAppBar: Boolean

    @get:LayoutRes
    abstract val layoutId: Int

    /**
     * A color resource id, resolved with getColor in setNavigationBar, not a raw color value.
     */
    abstract val navigationBarColor: Int
    /**
     * 是否需要显示加载loading
     */
    abstract val needLoadingView: Boolean

    abstract val pageName:  String

    /**
     * Runs at construction, so the activity is registered with ActivityHelper before onCreate.
     */
    init {
        ActivityHelper.bindLifecycle(this)
    }

    open fun initSystemUI() {
        // 初始化状态栏、导航栏的样式：白色背景，图标及文字黑色
        setStatusBarLightMode(window, true)
        BarUtils.setStatusBarColor(this, Color.WHITE)
        setNavBarColor(window, Color.WHITE)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        setConfigurationUI(newConfig)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.base_activity_layout)
        navigationBar = findViewById(R.id.navigation_bar)
        statusBar = findViewById(R.id.status_bar)
        if (needAppBar) {
            initSystemUI()
        }

        // On these SDK levels the shell's own bar views are sized and shown, instead of relying
        // only on window bar colors.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            setStatusBar()
            setNavigationBar()
            statusBarVisibility()
        }
        activityContainer = findViewById(R.id.activity_root_layout)
        // If data-binding inflation throws, the layout is inflated plainly and binding stays
        // uninitialized, so subclasses must not read binding in that case.
        try {
            binding = DataBindingUtil.inflate(LayoutInflater.from(this), layoutId,  activityContainer, true)
            binding.setVariable(BR.data, viewModel)
        }catch (e : Exception){
            LayoutInflater.from(this).inflate(layoutId,  activityContainer, true);
        }

            // Added after the page layout, so it draws above it; the state views are bound to this
            // container.
            val fragmentParent = LayoutInflater.from(this)
                .inflate(R.layout.fragment_container, null) as ViewGroup
            activityContainer?.addView(
                fragmentParent,
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
            )
            bindStateLayout(fragmentParent)
            if (needLoadingView) {
                // The check on the "loading" name keeps a second loading creator from being added.
                if (!containsStateView("loading")) {
                    @Suppress("UNCHECKED_CAST")
                    addLoadingViewCreator(LoadingPageCreator(this as ViewModelActivity<BaseViewModel>))
                }
                showLoadingView()
            } else {
                showActivityContentView()
            }
        // Runs after the state views exist, so subclasses can already show or hide them here.
        onCreateActivityFragment();
        changeScreenOrientation()

        // Configuration comes from OkDownloadProvider's context, not from this activity's
        // resources.
        val configuration = OkDownloadProvider.context.resources.configuration
        setConfigurationUI(configuration)
    }

    /**
     * 根据挖孔区域和导航栏的关系,调整右边距
     */
    private fun setConfigurationUI(configuration: Configuration) {
        // In landscape with button navigation, left padding is the status bar height and right
        // padding the navigation bar height. With gesture navigation the right padding is 0, and
        // portrait clears both.
        val isLandscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        if (isLandscape) {
            // Landscape mode
            val statusWidth: Int = BarUtils.getStatusBarHeight()
            val navigatorWidth = if (!BarUtils.isGestureNavigationEnabled(this)) {
                BarUtils.getNavigationBarHeight()
            } else {
                0
            }

            setPaddingRight(statusWidth, navigatorWidth)
        } else {
            // Portrait mode
            setPaddingRight(0, 0)
        }
    }

    private fun setNavBarColor(window: Window, @ColorInt color: Int) {
        window.addFlags(
            WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
        )
        window.navigationBarColor = color
    }

    /**
     * Looks the view up again instead of using the field. With gesture navigation the layout's own
     * height is kept.
     */
    private fun setNavigationBar() {
        val navigationBar: AppCompatImageView = findViewById(R.id.navigation_bar)
        navigationBar.setBackgroundColor(getColor(navigationBarColor))
        navigationBar.visibility = View.VISIBLE
        // 如果手机没有开启手势模式，则设置导航栏默认高度
        if (!BarUtils.isGestureNavigationEnabled(this)) {
            (navigationBar.layoutParams as ConstraintLayout.LayoutParams).height = BarUtils.getNavigationBarHeight()
        }
    }

    /**
     * Sizes the shell view to the system status bar height.
     */
    private fun setStatusBar() {
        val statusBar: AppCompatImageView? = findViewById(R.id.status_bar)
        (statusBar?.layoutParams as ConstraintLayout.LayoutParams).height = BarUtils.getStatusBarHeight()
    }

    private fun statusBarVisibility() {
        statusBar ?: return
        statusBar!!.visibility = if (showStatusBar) View.VISIBLE else View.GONE
    }

    private fun setPaddingRight(statusWidth: Int, navigatorWidth: Int) {
        // Skipped on fold devices and pads, and whenever binding was never set, such as after the
        // fallback inflation.
        if (!SplitUtils.isFoldDevice() && !SplitUtils.isPad() && ::binding.isInitialized) {
            binding.root.setPadding(statusWidth, 0, navigatorWidth, 0)
        }
    }


    abstract fun onCreateActivityFragment()


    /**
     * Public way out of the loading state; it hides loading only when needLoadingView configured
     * it.
     */
    fun showActivityContentView() {
        if (needLoadingView) {
            hideLoadingView()
        }
        showContentView()
    }

    /**
     * Changes only the light-status-bar bit and keeps the other systemUiVisibility bits: OR sets
     * it, AND with the inverse clears it.
     */
    private fun setStatusBarLightMode(
        window: Window,
        isLight: Boolean
    ) {
        val decorView = window.decorView
        val systemUiVisibility = decorView.systemUiVisibility
        if (isLight) {
            decorView.systemUiVisibility = systemUiVisibility or (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
        } else {
            decorView.systemUiVisibility = systemUiVisibility and (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR).inv()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
    }

    override fun onResume() {
        super.onResume()
    }

     /**
      * Locks phones to portrait; fold devices and pads keep their orientation. Subclasses may
      * override this.
      */
     open fun changeScreenOrientation() {
        if (!SplitUtils.isFoldDevice() && !SplitUtils.isPad()) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    /**
     * Does nothing until onCreate has found the view.
     */
    fun setNavigationBarVisibility(visibility: Int) {
        navigationBar ?: return
        navigationBar!!.visibility=  visibility;
    }

    fun setStatusBarVisibility(visibility: Int) {
        statusBar ?: return
        statusBar!!.visibility = visibility;
    }

    /**
     * Copies store_isDeepLink (default false) and store_url from this activity's launching intent
     * onto every outgoing intent, so the values carry down a chain of screens. A null intent is
     * passed through unchanged.
     */
    override fun startActivity(intent: Intent?) {
        intent?.putExtra("store_isDeepLink", getIntent().getBooleanExtra("store_isDeepLink",false))
        intent?.putExtra("store_url", getIntent().getStringExtra("store_url"))
        super.startActivity(intent)
    }

}
