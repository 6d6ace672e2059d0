/*
 * Displays one picture. It reads the "image" string extra from the launching intent, logs it, has
 * Glide load it into the layout's ImageView, and then titles the toolbar.
 */
package com.prilatec.nvocc.view.ui;

import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.prilatec.nvocc.R;
import com.prilatec.nvocc.base.BaseActivity;

public class ImageActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);
        ImageView iv = findViewById(R.id.iv);
        String image = getIntent().getStringExtra("image");
        Log.e("echo", image);
        // ALL keeps both the fetched source and the resized result on disk, so reopening the same
        // image can skip the download. The empty_photo drawable shows while the image loads and if
        // the load fails.
        Glide.with(mContext).load(image)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.empty_photo)
                .error(R.mipmap.empty_photo)
                .into(iv);
        setToolbar();
        mToolbar.setTitle("图片");
    }
}
