/*
 * Splash base that leaves every init hook empty. goToNextPage, also wrapped by the lazy
 * nextPageRunnable, runs prepareNextPage and then finishes with a fade-out.
 */
package io.core.ui.activity

abstract class BaseSplashActivity : BaseActivity() {
    val nextPageRunnable by lazy { Runnable { goToNextPage() } }
    override fun initParams() {

    }

    override fun initView() {

    }

    override fun initListeners() {

    }

    override fun initData() {

    }

    override fun finish() {
        finishWithTransition(true)
    }

    abstract fun prepareNextPage()

    fun finishWithTransition(withNoAnim: Boolean) {
        // Calling super here stops the overridden finish from re-entering this method endlessly.
        super.finish()
        if (withNoAnim) {
            overridePendingTransition(0, android.R.anim.fade_out)
        }
    }

    fun goToNextPage() {
        prepareNextPage()
        finish()
    }

}
