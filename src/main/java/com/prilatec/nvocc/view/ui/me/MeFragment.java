/*
 * Shows the user's name and phone from Prefs above a list of actions supplied by MeViewModel;
 * tapping rows 0 to 3 opens the matching activity. On every resume it sends a getShipownerDetail
 * request through Session with the saved token. The success callback parses the reply into
 * mOwnerResp and posts an empty message to mHandler. The handler then copies the owner's id,
 * phone, status and face-auth status into Cache, writes the status name into the first action row
 * and refreshes the adapter. That last step relies on ats and adapter having already been set by
 * the LiveData observer created in onCreateView.
 */
package com.prilatec.nvocc.view.ui.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prilatec.nvocc.R;
import com.prilatec.nvocc.model.MeAction;
import com.prilatec.nvocc.model.ShipOwnerResp;
import com.prilatec.nvocc.session.Session;
import com.prilatec.nvocc.session.SessionListener;
import com.prilatec.nvocc.storage.Cache;
import com.prilatec.nvocc.storage.Prefs;
import com.prilatec.nvocc.view.PayeeActivity;
import com.prilatec.nvocc.view.SettingActivity;
import com.prilatec.nvocc.view.ShipAuthActivity;
import com.prilatec.nvocc.view.UserAuthActivity;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MeFragment extends Fragment {

    private MeViewModel mViewModel;
    private MeActionAdapter.OnItemClickListener onItemClickListener;
    private TextView tv_name;
    private TextView tv_phone;
    private ImageView iv_me;
    private List<MeAction> ats;
    MeActionAdapter adapter;
    ShipOwnerResp mOwnerResp;

    public static MeFragment newInstance() {
        return new MeFragment();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mViewModel = ViewModelProviders.of(this).get(MeViewModel.class);
        View root = inflater.inflate(R.layout.fragment_me, container, false);
        final Context ctx = getContext();
        final RecyclerView rl_actions = root.findViewById(R.id.rl_actions);
        rl_actions.setLayoutManager(new LinearLayoutManager(ctx));
        tv_name = root.findViewById(R.id.tv_name);
        tv_phone = root.findViewById(R.id.tv_phone);
        // Shows the user name only when Prefs reports the user as authenticated; otherwise the
        // mobile number appears in both text fields.
        tv_name.setText(Prefs.isAuth() ? Prefs.getUserName() : Prefs.getMobile());
        tv_phone.setText(Prefs.getMobile());
        iv_me = root.findViewById(R.id.iv_me);
        // Positions follow the row order built in MeViewModel: 0 opens UserAuthActivity, 1
        // ShipAuthActivity, 2 PayeeActivity and 3 SettingActivity. Any other position does
        // nothing.
        onItemClickListener = new MeActionAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (position == 0) {
                    startActivity(new Intent(getContext(), UserAuthActivity.class));
                }
                if (1 == position) {
                    startActivity(new Intent(getContext(), ShipAuthActivity.class));
                }
                if (2 == position){
                    startActivity(new Intent(getContext(), PayeeActivity.class));
                }
                if (3 == position) {
                    startActivity(new Intent(getContext(), SettingActivity.class));
                }
            }

            // Long presses are already consumed by the adapter, and nothing happens here.
            @Override
            public void onItemLongClick(View view, int position) {

            }
        };

        // Each emission replaces the adapter, so the list and any earlier notifications start over
        // with the new data. Observed for this view's life only.
        mViewModel.getActions().observe(getViewLifecycleOwner(), new Observer<List<MeAction>>() {
            @Override
            public void onChanged(List<MeAction> ats) {
                MeFragment.this.ats = ats;
                adapter = new MeActionAdapter(ctx, ats);
                adapter.setOnItemClickListener(onItemClickListener);
                rl_actions.setAdapter(adapter);
            }
        });
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        getShipownerDetail();
    }

    private void getShipownerDetail() {
        // The body carries cmd, token and params. Params is an empty JSONObject sent as its string
        // form "{}", not as a nested object.
        JSONObject rootObject = new JSONObject();
        try {
            rootObject.put("cmd", "getShipownerDetail");
            rootObject.put("token", Prefs.getToken());
            JSONObject paramsObject = new JSONObject();
            rootObject.put("params", paramsObject.toString());
        } catch (JSONException e) {
            // If a put fails, the request is still sent with whatever keys were added before the
            // failure.
            e.printStackTrace();
        }
        Session.request(rootObject, new SessionListener() {
            @Override
            public void onSuccess(int code, String message, String content) {
                // The reply is parsed on the callback's thread, then handed to the handler so the
                // Cache and list updates happen on the handler's thread.
                mOwnerResp = new Gson().fromJson(content, ShipOwnerResp.class);
                mHandler.sendEmptyMessage(1);
            }

            // A failed request leaves Cache, mOwnerResp and the list exactly as they were.
            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }

    /**
     * Built with no looper argument, so it is tied to the looper of the thread that constructs the
     * fragment, and handleMessage runs there. The message's what value is not checked.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Cache.shippownerId = mOwnerResp.getId();
            Cache.phone = mOwnerResp.getPhone();
            Cache.shippownerAuth = mOwnerResp.getStatus();
            // Stored one lower than the server value; for example, a face-auth status of 2 is kept
            // in Cache as 1.
            Cache.faceauthStatus = mOwnerResp.getFaceauthStatus() - 1;
            // Only the first row's status text is replaced, which needs ats to hold at least one
            // row by the time the reply arrives.
            ats.get(0).statusName = mOwnerResp.getStatusName();
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
