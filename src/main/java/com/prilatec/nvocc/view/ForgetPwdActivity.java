/*
 * Resets a password by phone: onSend checks the number and asks the server to send a code, and
 * onForgetPwd checks the code and new password and submits them. Both requests go through
 * Session.request with a JSON command whose params field holds a nested object serialized to a
 * string. The callbacks post their UI work to mHandler. A successful reset closes the screen, and
 * any failure shows the server message.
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
import com.prilatec.nvocc.utils.RegexUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPwdActivity extends BaseActivity {
    private static final String TAG = ForgetPwdActivity.class.getSimpleName();

    private EditText etPhoneNumber;
    private EditText etCode;
    private EditText etNewPwd;
    private EditText etConfirmPwd;

    /**
     * Created without a Looper on the thread that builds the activity, so runnables posted from
     * the request callbacks run where views and toasts can be used.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        setToolbar();
        mToolbar.setTitle("忘记密码");

        initView();
    }

    private void initView() {
        etPhoneNumber = findViewById(R.id.etPhoneNumber);
        etCode = findViewById(R.id.etCode);
        etNewPwd = findViewById(R.id.etNewPwd);
        etConfirmPwd = findViewById(R.id.etConfirmPwd);
    }

    //发送验证码
    public void onSend(View v) {
        String phoneNumber = etPhoneNumber.getText().toString();
        // Only a number that passes RegexUtils.isMobileExact is sent; otherwise a toast is shown
        // and no request is made.
        if (!RegexUtils.isMobileExact(phoneNumber)) {
            Toast.makeText(mContext, "请输入正确电话号码", Toast.LENGTH_SHORT).show();
            return;
        }
        doSend(phoneNumber);
    }

    private boolean isPasswardValid(String password) {
        // Requires a non-empty password of at least six characters and nothing else, e.g. "123456"
        // passes and "12345" fails.
        return !TextUtils.isEmpty(password) && password.length() >= 6;
    }

    //忘记密码
    public void onForgetPwd(View v) {
        final String phoneNumber = etPhoneNumber.getText().toString();
        final String code = etCode.getText().toString();
        final String password = etNewPwd.getText().toString();
        final String confirmPassword = etConfirmPwd.getText().toString();
        // The code must be exactly four characters; empty input and any other length are rejected
        // before a request.
        if (TextUtils.isEmpty(code) || code.length() != 4) {
            Toast.makeText(mContext, "请输入正确验证码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!isPasswardValid(password)) {
            Toast.makeText(mContext, "请输入合法新密码", Toast.LENGTH_SHORT).show();
            return;
        }
        // The checks run in order (code, password length, match), and the first one that fails
        // toasts and stops.
        if (!password.equals(confirmPassword)) {
            Toast.makeText(mContext, "确认密码与新密码输入不一致", Toast.LENGTH_SHORT).show();
            return;
        }

        doForgetPwd(code, phoneNumber, password);
    }

    private void doSend(final String phoneNumber) {
        JSONObject object = new JSONObject();
        try {
            object.put("cmd", "sendPhoneCode");
            object.put("token", "");
            JSONObject param = new JSONObject();
            param.put("type", 1);
            param.put("phoneNumber", phoneNumber);
            // params is stored as the text of the inner object, so the request carries JSON inside
            // a string field.
            object.put("params", param.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Session.request(object, new SessionListener() {
            @Override
            public void onSuccess(int code, final String message, String data) {
                Log.d(TAG, message);
                // The callback may not run on the handler's thread, so the toast is posted to
                // mHandler.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mContext, "已发送", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onFailure(int code, final String message) {
                Log.d(TAG, message);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    private void doForgetPwd(final String code, final String phoneNumber, final String password) {
        JSONObject object = new JSONObject();
        try {
            object.put("cmd", "forgetPwd");
            object.put("token", "");
            JSONObject param = new JSONObject();
            param.put("pwd", password);
            param.put("code", code);
            param.put("phoneNumber", phoneNumber);
            // Same shape as doSend: cmd, an empty token and params as a JSON string holding pwd,
            // code and phoneNumber.
            object.put("params", param.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Session.request(object, new SessionListener() {
            @Override
            public void onSuccess(int code, String message, String data) {
                Log.d(TAG, message);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // On success the screen closes with no message, returning to whatever
                        // opened it.
                        finish();
                    }
                });
            }

            @Override
            public void onFailure(int code, final String message) {
                Log.d(TAG, message);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Shows the server's failure message; the fields keep their contents for
                        // another try.
                        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }
}
