/*
 * Lists the user's payee records and reloads them whenever the screen comes back to the front.
 * getPayeeList sends a getPayeeList command with the stored token through Session. On success the
 * JSON array is parsed into PayeeResp objects; on the main thread the list field is replaced and a
 * new adapter is set. PayeeAdapter reads that shared field directly and shows bank name, contact
 * with phone, account number and up to two images per row. The add button only opens
 * AddPayeeActivity, and new entries appear through the onResume reload.
 */
package com.prilatec.nvocc.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.prilatec.nvocc.R;
import com.prilatec.nvocc.base.BaseActivity;
import com.prilatec.nvocc.model.PayeeResp;
import com.prilatec.nvocc.session.Session;
import com.prilatec.nvocc.session.SessionListener;
import com.prilatec.nvocc.storage.Prefs;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PayeeActivity extends BaseActivity {
    private final static String TAG = PayeeActivity.class.getSimpleName();
    private ListView lvPayee;
    private TextView tvAdd;
    private List<PayeeResp> mPayeeResps;
    /**
     * Created on the main thread with the default looper, so runnables posted from network
     * callbacks run where views can be changed.
     */
    private Handler mHandler = new Handler();
    /**
     * Runs on the main thread after a successful load, once mPayeeResps is set (never null). An
     * empty result clears the list.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            Log.e(TAG, "Runnable");
            Log.e(TAG, "Runnable:" + mPayeeResps.size());
            PayeeAdapter adapter = new PayeeAdapter();
            lvPayee.setAdapter(adapter);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payee);
        setToolbar();
        mToolbar.setTitle("收款资料");

        lvPayee = findViewById(R.id.lvPayee);
        lvPayee.setDividerHeight(0);

        tvAdd = findViewById(R.id.tvAdd);
        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, AddPayeeActivity.class));
            }
        });

        getPayeeList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate too, so the first start sends two requests; returning from the add
        // screen sends one, which picks up new entries.
        getPayeeList();
    }

    /**
     * params goes out as the string of an empty JSON object, not as a nested object. A
     * JSONException is only printed, and the request is still sent with whatever fields were
     * already put.
     */
    private void getPayeeList() {
        JSONObject cmd = new JSONObject();
        try {
            cmd.put("cmd", "getPayeeList");
            cmd.put("token", Prefs.getToken());
            JSONObject params = new JSONObject();
            cmd.put("params", params.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, cmd.toString());

        Session.request(cmd, new SessionListener() {
            @Override
            public void onSuccess(int code, String summary, String result) {
                Log.d(TAG, summary);
                Log.d(TAG, result);

                Type type = new TypeToken<List<PayeeResp>>() {
                }.getType();
                // Assigned on the main thread, where the adapter reads the same field, just before
                // the next adapter is built.
                final List<PayeeResp> resps = new Gson().fromJson(result, type);

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Gson returns null for an empty body, so this substitutes an empty list
                        // that getCount can read.
                        mPayeeResps = resps != null ? resps : new ArrayList<PayeeResp>();
                        mRunnable.run();
                    }
                });
            }

            @Override
            public void onFailure(int code, String message) {
                Log.d(TAG, message);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The failure text is shown on the main thread; the current list is left
                        // as it is.
                        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

    }

    /**
     * Holds no data of its own: every call reads mPayeeResps, which is why each load builds a
     * fresh adapter. Item ids are always 0.
     */
    private class PayeeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mPayeeResps.size();
        }

        @Override
        public Object getItem(int i) {
            return mPayeeResps.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {

            // A recycled row keeps its holder in the tag, so findViewById runs only when a row is
            // first inflated.
            ViewHolder vh;
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_payee, null);
                vh.tvBankName = convertView.findViewById(R.id.tvBankName);
                vh.tvUser = convertView.findViewById(R.id.tvUser);
                vh.tvBankCode = convertView.findViewById(R.id.tvBankCode);
                vh.ivOne = convertView.findViewById(R.id.ivOne);
                vh.ivTwo = convertView.findViewById(R.id.ivTwo);

                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            PayeeResp resp = mPayeeResps.get(i);
            vh.tvBankName.setText(resp.getPayeeBankName());
            vh.tvUser.setText(resp.getPayeeContact() + " - " + resp.getPayeePhone());
            vh.tvBankCode.setText(resp.getPayeeBankNo());

            List<PayeeResp.Files> files = resp.getFiles();
            // Images load only when files exist. A recycled row's missing images are cleared.
            if(files != null && files.size() > 0){
                Glide.with(mContext).load(files.get(0).getFileUrl()).into(vh.ivOne);
                if(files.size() > 1){
                    Glide.with(mContext).load(files.get(1).getFileUrl()).into(vh.ivTwo);
                } else {
                    Glide.with(mContext).clear(vh.ivTwo);
                }
            } else {
                Glide.with(mContext).clear(vh.ivOne);
                Glide.with(mContext).clear(vh.ivTwo);
            }

            return convertView;
        }
    }

    /**
     * Caches one row's views so getView can rebind a recycled row without looking them up again.
     */
    static class ViewHolder {
        TextView tvBankName;
        TextView tvUser;
        TextView tvBankCode;
        ImageView ivOne;
        ImageView ivTwo;

    }
}
