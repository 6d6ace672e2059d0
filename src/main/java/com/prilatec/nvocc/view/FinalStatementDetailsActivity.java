/*
 * Shows the orders in one settlement statement. onCreate reads the statement code, its money and a
 * total from the intent that opened the screen, then getSettleOrderDetail fetches the order list.
 * The callback posts to mHandler, which shows the list size as the count and the money from the
 * intent as the amount, then installs the adapter.
 */
package com.prilatec.nvocc.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prilatec.nvocc.R;
import com.prilatec.nvocc.base.BaseActivity;
import com.prilatec.nvocc.model.FinalStatementDetailModel;
import com.prilatec.nvocc.session.SessionListener;
import com.prilatec.nvocc.utils.OrderUtils;
import com.prilatec.nvocc.view.ui.adapter.FinalStatementDetailAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.List;

public class FinalStatementDetailsActivity extends BaseActivity {

    private RecyclerView recycler;
    private FinalStatementDetailAdapter adapter;
    /**
     * Comes from the opening screen, not from the fetched orders, so the displayed amount is
     * whatever that screen passed; it is 0 if the extra is missing or not a double.
     */
    private double money;
    private TextView tv_money;
    private TextView tv_count;
    private String code;
    private DecimalFormat format = new DecimalFormat("#,###.00");
    private String total;
    private Calendar calendar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finalstatment_details);
        setToolbar();
        mToolbar.setTitle("结算单详情");

        code = getIntent().getStringExtra("code");
        money = getIntent().getDoubleExtra("money", 0);
        total = getIntent().getStringExtra("total");

        tv_money = findViewById(R.id.tv_money);
        tv_count = findViewById(R.id.tv_count);
        calendar = Calendar.getInstance();

        // 结算单详情
        recycler = findViewById(R.id.recycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recycler.setLayoutManager(linearLayoutManager);
        recycler.setOverScrollMode(View.OVER_SCROLL_NEVER);

        getSettleOrderDetail(code);
    }

    //年月日转换格式
    private String getDate(String date) {
        // Keeps the first seven characters and replaces 年 with a hyphen, so four year digits, 年
        // and two month digits become year-month; input shorter than seven characters throws
        // StringIndexOutOfBoundsException.
        return date.substring(0, 7).replace("年", "-");
    }

    /**
     * Built without a Looper, so messages run on the thread that created the activity; what=1
     * carries the parsed list, and any other code carries an error string for a toast.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    final List<FinalStatementDetailModel> list = (List<FinalStatementDetailModel>) msg.obj;
                    // The count is the number of orders returned, not the total extra from the
                    // intent.
                    tv_count.setText("租船订单数: " + list.size());
                    String target = "金额总计: ";
                    // Same handling as on the list screen: below 1 the format gives e.g. ".50", so
                    // a "0" is prepended.
                    target += money < 1 ? "0" : "";
                    target += format.format(money);
                    target += "元";
                    tv_money.setText(target);

                    adapter = new FinalStatementDetailAdapter(FinalStatementDetailsActivity.this, list);
                    recycler.setAdapter(adapter);
                    break;
                default:
                    String msgErr = (String) msg.obj;
                    Toast.makeText(FinalStatementDetailsActivity.this, msgErr, Toast.LENGTH_LONG).show();
                    break;
            }

        }
    };

    public void getSettleOrderDetail(String code) {
        OrderUtils.getSettleOrderDetail(code, new SessionListener() {
            @Override
            public void onSuccess(int code, String message, String data) {
                // A TypeToken keeps the List's element type, which a plain List.class would lose,
                // so Gson builds FinalStatementDetailModel objects.
                Type type = new TypeToken<List<FinalStatementDetailModel>>() {}.getType();
                List<FinalStatementDetailModel> finalStatementDetailModel = new Gson().fromJson(data, type);

                Message msg = mHandler.obtainMessage();
                msg.what = 1;
                msg.obj = finalStatementDetailModel;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(int code, String message) {
                Message msg = mHandler.obtainMessage();
                // Any failure goes to the handler's default branch and is shown as a long toast.
                msg.what = 2;
                msg.obj = message;
                mHandler.sendMessage(msg);
            }
        });
    }
}
