/*
 * Member activity variant that adds nothing to MemberActivity's inherited behaviour.
 */
package com.ixlalor.membership.activity.main;

import com.ixlalor.membership.sdk.ui.member.MemberActivity;

public class EasyGoMainActivity extends MemberActivity {
}
