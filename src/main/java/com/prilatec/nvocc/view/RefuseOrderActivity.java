package com.prilatec.nvocc.view;

import android.os.Bundle;

import com.prilatec.nvocc.R;
import com.prilatec.nvocc.base.BaseActivity;

public class RefuseOrderActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refuse_order);
        setToolbar();
        mToolbar.setTitle("拒绝接单");
    }
}
