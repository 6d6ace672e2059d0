/*
 * Login screen: it prefills saved credentials and sends a login command through Session.request.
 * On success it stores the returned session data in Prefs and then opens MainActivity. Buttons
 * lead to the password reset, registration and service agreement screens, and failures show the
 * server message and leave the user here.
 */
package com.prilatec.nvocc.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.prilatec.nvocc.R;
import com.prilatec.nvocc.base.BaseActivity;
import com.prilatec.nvocc.model.LoginResp;
import com.prilatec.nvocc.session.Session;
import com.prilatec.nvocc.session.SessionListener;
import com.prilatec.nvocc.storage.Prefs;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
    private static String TAG = LoginActivity.class.getSimpleName();

    EditText etPhoneNumber;
    EditText etPassword;

    Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);

        initView();
    }

    void initView() {
        etPhoneNumber = findViewById(R.id.etPhoneNumber);
        etPassword = findViewById(R.id.etPassword);

        // Fields are filled only when both a saved account and a saved password exist; if either
        // is empty, both are cleared in Prefs and the fields stay blank.
        String account = Prefs.getAccount();
        String password = Prefs.getPassword();
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            Prefs.setAccount("");
            Prefs.setPassword("");
            return;
        }
        etPhoneNumber.setText(account);
        etPassword.setText(password);
    }

    /**
     * Because super is not called, the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {

    }

    public void onLogin(View v) {
        // Sends the fields as typed; no local check is made before the request.
        doLogin(etPhoneNumber.getText().toString(), etPassword.getText().toString());
    }

    public void onForgetPwd(View v) {
        startActivity(new Intent(mContext, ForgetPwdActivity.class));
    }

    public void onRegister(View v) {
        startActivity(new Intent(mContext, RegisterActivity.class));
    }

    public void onServiceAgreement(View v) {
        startActivity(new Intent(mContext, ServiceAgreementActivity.class));
    }

    private void doLogin(final String phoneNumber, final String password) {
        JSONObject object = new JSONObject();
        try {
            object.put("cmd", "login");
            object.put("token", "");
            JSONObject param = new JSONObject();
            param.put("account", phoneNumber);
            param.put("pwd", password);
            // params is the inner object serialized to a string, like the other session commands.
            object.put("params", param.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Session.request(object, new SessionListener() {
            @Override
            public void onSuccess(int code, String message, String data) {
                Log.d(TAG, message);

                Gson gson = new Gson();
                LoginResp resp = gson.fromJson(data, LoginResp.class);
                // Credentials are saved only after a successful login, together with the token,
                // user name, mobile and auth flag from the response, all before the switch to
                // MainActivity is posted.
                Prefs.setAccount(phoneNumber);
                Prefs.setPassword(password);
                Prefs.setToken(resp.getToken());
                Prefs.setUserName(resp.getUserName());
                Prefs.setMobile(resp.getMobile());
                Prefs.setAuth(resp.isAuth());

                // The Prefs writes run on the callback thread; only the activity switch is posted
                // to mHandler.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(mContext, MainActivity.class));
                        // finish removes the login screen from the back stack, so back from
                        // MainActivity does not return here.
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
                        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }
}
