/*
 * Registers an account by phone number in two user steps: onSend asks the server to send a
 * verification code, and onRegister checks the form and submits number, code and password. Both
 * take the tapped View and report server replies through toasts; a successful registration closes
 * the screen.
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
import com.prilatec.nvocc.session.SessionListener;
import com.prilatec.nvocc.utils.OrderUtils;
import com.prilatec.nvocc.utils.RegexUtils;

public class RegisterActivity extends BaseActivity {
    private static final String TAG = RegisterActivity.class.getSimpleName();

    private EditText etPhoneNumber;
    private EditText etCode;
    private EditText etPwd;
    private EditText etConfirmPwd;

    /**
     * Created on the main thread during construction, so runnables posted to it run on the main
     * thread.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        setToolbar();
        mToolbar.setTitle("注册");

        initView();
    }

    private void initView() {
        etPhoneNumber = findViewById(R.id.etPhoneNumber);
        etCode = findViewById(R.id.etCode);
        etPwd = findViewById(R.id.etPwd);
        etConfirmPwd = findViewById(R.id.etConfirmPwd);
    }

    //发送验证码
    public void onSend(View v) {
        String phoneNumber = etPhoneNumber.getText().toString();
        // Only the format is checked: 11 digits, a 1 then a digit from 3 to 9; a failing number
        // sends no request.
        if (!RegexUtils.isMobileExact(phoneNumber)) {
            // A direct toast works here because this runs on the main thread; the replies below
            // use toast(), which switches to the main thread itself.
            Toast.makeText(mContext, "请输入正确电话号码", Toast.LENGTH_SHORT).show();
            return;
        }
        //注册验证码类型 0，忘记密码为 1
        OrderUtils.sendPhoneCode(phoneNumber, "0", new SessionListener() {
            @Override
            public void onSuccess(int code, String message, String data) {
                Log.d(TAG, message);
                toast("已发送");
            }

            @Override
            public void onFailure(int code, final String message) {
                Log.d(TAG, message);
                toast(message);
            }
        });
    }

    private boolean isPasswardValid(String password) {
        // Only length is checked: at least 6 characters, so "abc12" fails and "abc123" passes;
        // isEmpty also covers null.
        return !TextUtils.isEmpty(password) && password.length() >= 6;
    }

    //注册
    public void onRegister(View v) {
        final String phoneNumber = etPhoneNumber.getText().toString();
        final String code = etCode.getText().toString();
        final String password = etPwd.getText().toString();
        final String confirmPassword = etConfirmPwd.getText().toString();
        // Checks stop at the first failure in the order code, password, confirmation, each with
        // its own toast; the code must be exactly 4 characters, not necessarily digits.
        if (TextUtils.isEmpty(code) || code.length() != 4) {
            Toast.makeText(mContext, "请输入正确验证码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!isPasswardValid(password)) {
            Toast.makeText(mContext, "请输入合法密码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!password.equals(confirmPassword)) {
            Toast.makeText(mContext, "确认密码与密码输入不一致", Toast.LENGTH_SHORT).show();
            return;
        }

        // The phone number is sent as typed; its format is checked in onSend only.
        OrderUtils.register(phoneNumber, code, password, new SessionListener() {
            @Override
            public void onSuccess(int code, String message, String data) {
                Log.d(TAG, message);
                // The reply arrives on the network thread; the handler moves the success toast and
                // finish to the main thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mContext, "注册成功", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
            }

            @Override
            public void onFailure(int code, final String message) {
                Log.d(TAG, message);
                toast(message);
            }
        });
    }
}
