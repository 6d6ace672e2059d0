package com.prilatec.nvocc.view;

import android.os.Bundle;

import com.prilatec.nvocc.R;
import com.prilatec.nvocc.base.BaseActivity;

public class ShipAuthActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ship_auth);
        setToolbar();
        mToolbar.setTitle("船舶认证");
    }
}
