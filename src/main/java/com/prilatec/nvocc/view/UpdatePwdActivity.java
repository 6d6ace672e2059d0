/*
 * Changes the user's password. onUpdatePwd reads the three fields and stops at the first failing
 * check, showing a toast: the old password must equal the one stored in Prefs, the new one must
 * pass isPasswardValid, and the confirmation must match it. doUpdatePwd then sends an "updatePwd"
 * command with the saved token through Session.request. Its callbacks post to mHandler, so the
 * Prefs update, the toasts and finish run on the main thread.
 */
package com.prilatec.nvocc.view;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.prilatec.nvocc.R;
import com.prilatec.nvocc.base.BaseActivity;
import com.prilatec.nvocc.session.Session;
import com.prilatec.nvocc.session.SessionListener;
import com.prilatec.nvocc.storage.Prefs;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码
 */
public class UpdatePwdActivity extends BaseActivity {
    private static String TAG = UpdatePwdActivity.class.getSimpleName();

    private EditText etOldPwd;
    private EditText etNewPwd;
    private EditText etConfirmPwd;

    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_pwd_activity);
        setToolbar();
        mToolbar.setTitle("修改密码");
        initView();
    }

    private void initView() {
        etOldPwd = findViewById(R.id.etOldPwd);
        etNewPwd = findViewById(R.id.etNewPwd);
        etConfirmPwd = findViewById(R.id.etConfirmPwd);
    }

    /**
     * The View argument is not read; the checks use only the three text fields.
     */
    public void onUpdatePwd(View v) {
        String oldPwd = etOldPwd.getText().toString();
        String newPwd = etNewPwd.getText().toString();
        String confirmPwd = etConfirmPwd.getText().toString();

        // A local comparison against the stored password, done before any request is sent.
        String pwd = Prefs.getPassword();
        if (!oldPwd.equals(pwd)) {
            Toast.makeText(mContext, "请输入正确旧密码", Toast.LENGTH_SHORT).show();
            return;
        } else if (!isPasswardValid(newPwd)) {
            Toast.makeText(mContext, "请输入合法新密码", Toast.LENGTH_SHORT).show();
            return;
        } else if (!newPwd.equals(confirmPwd)) {
            Toast.makeText(mContext, "确认密码与新密码输入不一致", Toast.LENGTH_SHORT).show();
            return;
        }

        doUpdatePwd(oldPwd, newPwd);
    }

    /**
     * Null or empty text, or fewer than six characters, fails; e.g. "abc12" is rejected and
     * "abc123" is accepted.
     */
    private boolean isPasswardValid(String pwd) {
        if (TextUtils.isEmpty(pwd) || pwd.length() < 6) {
            return false;
        } else {
            return true;
        }
    }

    private void doUpdatePwd(String oldPwd, final String newPwd) {
        JSONObject reqObj = new JSONObject();
        try {
            reqObj.put("cmd", "updatePwd");
            reqObj.put("token", Prefs.getToken());
            JSONObject params = new JSONObject();
            params.put("oldPwd", oldPwd);
            params.put("pwd", newPwd);
            // params is stored as a JSON string holding oldPwd and pwd, not as a nested object.
            reqObj.put("params", params.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Session.request(reqObj, new SessionListener() {
            @Override
            public void onSuccess(int statusCode, final String message, String data) {
                Log.d(TAG, message);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The stored password is replaced only after success, so the next local
                        // old-password check compares against the new value.
                        Prefs.setPassword(newPwd);
                        Toast.makeText(mContext, "修改密码成功", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
            }

            @Override
            public void onFailure(int statusCode, final String message) {
                Log.d(TAG, message);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Shows the server's message and leaves the screen open for another
                        // attempt.
                        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }
}
