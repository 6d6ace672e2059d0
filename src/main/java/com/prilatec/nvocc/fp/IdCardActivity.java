package com.prilatec.nvocc.fp;

import android.os.Bundle;
import android.view.View;

import com.prilatec.nvocc.R;
import com.prilatec.nvocc.base.BaseActivity;
import com.prilatec.nvocc.session.SessionListener;
import com.prilatec.nvocc.storage.Cache;
import com.prilatec.nvocc.utils.OrderUtils;

/**
 * Stand-in for the face check, which is a device and identity service that can't be had here:
 * tapping 开始认证 passes the check, sends it with OrderUtils.faceAuth (2 is passed on the
 * server), marks Cache.faceauthStatus as passed for UserAuthActivity and closes.
 */
public class IdCardActivity extends BaseActivity {

    /**
     * Blocks repeat taps while the request is out. It is cleared only on failure, because success
     * closes the screen.
     */
    private boolean isSubing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_id_card);
        setToolbar();
        mToolbar.setTitle("人脸认证");

        findViewById(R.id.btnStart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isSubing) {
                    return;
                }
                isSubing = true;
                // The callbacks arrive on the network thread, so the cache write and finish go
                // through runOnUiThread.
                OrderUtils.faceAuth(2, "人脸认证通过", new SessionListener() {
                    @Override
                    public void onSuccess(int code, String message, String data) {
                        toast("人脸认证成功！");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Cache.faceauthStatus = 1;
                                act.finish();
                            }
                        });
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        // Clearing the flag lets the user tap again after the error toast.
                        isSubing = false;
                        toast(message);
                    }
                });
            }
        });
    }
}
