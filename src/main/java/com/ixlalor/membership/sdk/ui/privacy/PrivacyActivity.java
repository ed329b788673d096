/*
 * Shows a web page whose URL arrives as an Intent extra, inside an OPAuthWebView added to a
 * container at run time, under a toolbar whose title follows the page. startActivity packs the
 * URL, and onCreate reads it in initData before building the views and the web view in initView.
 * The web view reports back through the onPageCallback methods: an error reveals a no-network
 * layout, and progress above 80 with a connection hides it again. Back presses from the system,
 * the toolbar arrow and the home item all reach one dispatcher callback, which lets the web view
 * handle them first.
 */
package com.ixlalor.membership.sdk.ui.privacy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.ixlalor.membership.sdk.R;
import com.ixlalor.membership.sdk.utils.BarUtils;
import com.ixlalor.membership.sdk.utils.NetWorkUtils;
import com.ixlalor.membership.sdk.utils.OtherUtils;
import com.ixlalor.membership.sdk.utils.SystemUIUtils;
import com.ixlalor.membership.sdk.view.OPAuthWebView;

/**
 *
 * 隐私政策界面
 */
public class PrivacyActivity extends AppCompatActivity implements OPAuthWebView.onPageCallback {

    /**
     * Intent extra key shared by startActivity, which writes the URL, and initData, which reads
     * it.
     */
    private static final String PRIVACY_URL = "privacy_url";
    private OPAuthWebView mWebView;
    private Context mContext;
    private TextView mActionBar;
    private String mUrl;
    private ViewGroup mNoNetWorkLayout;
    private TextView mRefreshLayout;
    private ViewGroup mToolBar;
    private void initData(){
        if (getIntent() != null){
            // mUrl stays null when the extra is absent; initView passes it to loadUrl either way.
            mUrl = getIntent().getStringExtra(PRIVACY_URL);
        }
    }
    private void initView(){
        View viewById = findViewById(R.id.web_layout);
        // The cast assumes web_layout sits in a parent whose layout params carry margins; the top
        // margin is set to BarUtils.getStatusBarHeight() so the content is offset by that height.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) viewById.getLayoutParams();
        layoutParams.setMargins(0, BarUtils.getStatusBarHeight(), 0, 0);
        viewById.setLayoutParams(layoutParams);
        mNoNetWorkLayout = findViewById(R.id.no_network_layout);
        mRefreshLayout = findViewById(R.id.action_no_connection_refresh);
        mRefreshLayout.setOnClickListener(view -> {
            // A retry reloads the same mUrl only when a connection exists; the no-network layout
            // is hidden later by onProgressChange, not here.
            if (NetWorkUtils.isNetworkConnected(mContext)) {
                mWebView.loadUrl(mUrl);
            }else{
                Toast.makeText(mContext, R.string.tip_net_unavailable, Toast.LENGTH_LONG).show();
            }
        });
        mToolBar = findViewById(R.id.toolbar);
        mToolBar.setBackgroundColor(getResources().getColor(R.color.color_white_nav));
        mActionBar = findViewById(R.id.tv_title);
        View viewBack = findViewById(R.id.iv_member_back);
        viewBack.setOnClickListener(view -> {
            // Going through the dispatcher instead of calling finish lets the callback registered
            // in onCreate give the web view the first chance at the back press.
            getOnBackPressedDispatcher().onBackPressed();
        });
        SystemUIUtils.INSTANCE.setStatusBarLightMode(this, true);
        // The web view is created in code, so mWebView exists only after initView has run; the
        // refresh click and the back callback both rely on it.
        mWebView = new OPAuthWebView(this);
        mWebView.setCallback(this);
        mWebView.loadUrl(mUrl);
        ViewGroup webContainer = findViewById(R.id.web_container);
        webContainer.addView(mWebView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
    /**
     * Entry point for other code. It passes url as the extra and, when OtherUtils.isActivity
     * reports the context is not an Activity, adds FLAG_ACTIVITY_NEW_TASK, which Android requires
     * for a start from a non-Activity context.
     */
    public static void startActivity(Context context, String url) {
        Intent intent = new Intent(context, PrivacyActivity.class);
        intent.putExtra(PRIVACY_URL,url);
        if (!OtherUtils.isActivity(context)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_membership_privacy);
        // initData must run before initView, because initView loads mUrl into the new web view;
        // setContentView must come first so the findViewById calls find the layout.
        initData();
        initView();
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // The activity finishes only when the web view's onBackPressed returns false.
                if (!mWebView.onBackPressed(PrivacyActivity.this)) {
                    finish();
                }
            }
        });
    }
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The home item goes through the same dispatcher, so it behaves like the back arrow.
        if (item.getItemId() == android.R.id.home) {
            getOnBackPressedDispatcher().onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onProgressChange(int newProgress) {
        // The test is strictly greater than 80: progress 81 with a connection hides the error
        // layout, while 80, or any progress while offline, leaves it as it is.
        if (newProgress > 80 && NetWorkUtils.isNetworkConnected(this)) {
            mNoNetWorkLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onShowError() {
        if (mNoNetWorkLayout != null){
            mNoNetWorkLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showTitle(String title) {
        if (mActionBar != null){
            mActionBar.setText(title);
        }
    }
}
