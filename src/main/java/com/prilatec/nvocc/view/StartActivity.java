/*
 * Splash screen that shows its layout for one second, then opens LoginActivity and finishes itself
 * so the user cannot go back to it. The pending launch is cleared in onDestroy.
 */
package com.prilatec.nvocc.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.prilatec.nvocc.R;
import com.prilatec.nvocc.base.BaseActivity;

/**
 * 启动页
 */
public class StartActivity extends BaseActivity {
    private static String TAG = StartActivity.class.getSimpleName();

    /**
     * Bound to the main thread's looper because it is created while the activity is constructed.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(mContext, LoginActivity.class));
                finish();
            }
        }, 1000);
    }

    @Override
    protected void onDestroy() {
        // Drops the delayed launch, so a splash destroyed within the second does not still open
        // the login screen.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
