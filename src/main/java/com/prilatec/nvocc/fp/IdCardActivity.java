package com.prilatec.nvocc.fp;

import android.os.Bundle;

import com.prilatec.nvocc.R;
import com.prilatec.nvocc.base.BaseActivity;

public class IdCardActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_id_card);
        setToolbar();
        mToolbar.setTitle("人脸认证");
    }
}
