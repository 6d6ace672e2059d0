package com.prilatec.nvocc.view;

import android.os.Bundle;

import com.prilatec.nvocc.R;
import com.prilatec.nvocc.base.BaseActivity;

public class OrderDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        setToolbar();
        mToolbar.setTitle("订单详情");
    }
}
