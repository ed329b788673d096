/*
 * Base for activities that fixes the start-up order. onCreate sets the layout from getLayoutId and
 * colours the status bar, then calls initData before initView, so both run with the content view
 * already in place.
 */
package com.ixlalor.membership;

import android.os.Bundle;

import androidx.annotation.LayoutRes;
import androidx.appcompat.app.AppCompatActivity;

import com.ixlalor.membership.utils.UIUtils;

abstract public class BaseActivity extends AppCompatActivity {

    public abstract @LayoutRes int getLayoutId();

    public abstract void initData();

    public abstract void initView();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        UIUtils.setStatusbarColor(this);
        initData();
        initView();
    }
}
