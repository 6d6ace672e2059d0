/*
 * Feedback screen that loads a web page into a WebView, with JavaScript and DOM storage enabled.
 * The page URL is built from BASE_URL plus the app's installed version name.
 */
package com.prilatec.nvocc.view;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.prilatec.nvocc.R;
import com.prilatec.nvocc.base.BaseActivity;

public class SuggestActivity extends BaseActivity {
    private String BASE_URL = "http://open3.example/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggest);
        setToolbar();
        mToolbar.setTitle("意见反馈");

        WebView webView = findViewById(R.id.wv_suggest);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        webView.requestFocus();
        String str = "";
        try {
            PackageInfo pack = getPackageManager().getPackageInfo(getPackageName(), 0);
            // The query carries a fixed prefix followed by the version name, which is read from
            // the package manager.
            str = BASE_URL + "H5/suggest?from=Android_ygg_" + pack.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        webView.loadUrl(str);
    }
}
