/*
 * Shows a settings screen whose two rows each open another screen, one for changing the password
 * and one for feedback.
 */
package com.prilatec.nvocc.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.prilatec.nvocc.R;
import com.prilatec.nvocc.base.BaseActivity;

/**
 * Settings: change password and feedback.
 */
public class SettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setToolbar();
        mToolbar.setTitle("设置");

        // Each row only starts its screen without finishing this one, so going back returns here.
        findViewById(R.id.tvUpdatePwd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, UpdatePwdActivity.class));
            }
        });
        findViewById(R.id.tvSuggest).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, SuggestActivity.class));
            }
        });
    }
}
