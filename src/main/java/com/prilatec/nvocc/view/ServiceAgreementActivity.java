/*
 * Displays a static layout holding the service agreement under a toolbar titled 服务协议, with no
 * logic beyond setting the layout and title.
 */
package com.prilatec.nvocc.view;

import android.os.Bundle;

import com.prilatec.nvocc.R;
import com.prilatec.nvocc.base.BaseActivity;

/**
 * Shows the service agreement text.
 */
public class ServiceAgreementActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_agreement);
        setToolbar();
        mToolbar.setTitle("服务协议");
    }
}
