/*
 * Sends each launch on to one of two main screens and then closes itself with no animation. In
 * that mode, unless the action is the main-page action, it opens EasyGoMainActivity in a fresh
 * task. Otherwise it opens MainActivity with the incoming action, data and extras. Both paths
 * attach the launching intent under "original_intent".
 */
package com.ixlalor.membership.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixlalor.membership.utils.AppModeUtils;

/**
 * EntryActivity.
 * 作为程序入口，根据易++模式判断进入MainActivity或者EasyGoMainActivity
 */
public class EntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent targetIntent;
        String action = getIntent().getAction();

        // equals is called on the literal, so a launch with a null action is handled and counts as
        // not the main-page action.
        if (AppModeUtils.isEasyGoMode() && !"com.ixlalor.member.action.main.page".equals(action)) {
            targetIntent = new Intent(this, EasyGoMainActivity.class);
            targetIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            targetIntent = new Intent(this, MainActivity.class);
            targetIntent.setAction(action);
            targetIntent.setData(getIntent().getData());
            targetIntent.putExtras(getIntent());
        }

        targetIntent.putExtra("original_intent", getIntent());

        startActivity(targetIntent);
        overridePendingTransition(0, 0);
        finish();
        // Called again after finish so the closing transition is suppressed as well as the opening
        // one.
        overridePendingTransition(0, 0);
    }
}
