/*
 * Lists income statement records for one month, starting with the current month. initView shows
 * the month as text in tv_date, converts that text to yyyy-MM, and asks OrderUtils.getBillList for
 * that month. The callback posts either the parsed StatementOfAccountModel (what 1) or the error
 * message (what 2) to mHandler, which updates the count, the total and the list, or shows a toast.
 * Tapping the date opens a year/month picker; confirming rewrites tv_date and reloads the list.
 * tv_date's text is the only record of the selected month, and both getDate and showEdit read it
 * by character position.
 */
package com.prilatec.nvocc.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prilatec.nvocc.R;
import com.prilatec.nvocc.base.BaseActivity;
import com.prilatec.nvocc.model.StatementOfAccountModel;
import com.prilatec.nvocc.session.SessionListener;
import com.prilatec.nvocc.utils.OrderUtils;
import com.prilatec.nvocc.view.ui.adapter.StatementOfAccountAdapter;
import com.google.gson.Gson;
import com.weigan.loopview.LoopView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * 收入流水
 */
public class StatementOfAccountActivity extends BaseActivity {


    private TextView tv_money;//本月结算总金额
    private TextView tv_count;//共有x条对账记录
    private TextView tv_date;
    private RecyclerView recycler;

    /**
     * Set once in initView to the current time, and only its year is read later, so the picker
     * offers the previous year and the year the screen opened.
     */
    private Calendar calendar ;//日历

    //数量格式化
    private DecimalFormat format = new DecimalFormat("#,###.00");

    private StatementOfAccountAdapter adapter;

    /**
     * Created on the main thread, so messages posted from the bill-list callbacks are handled
     * there and can touch views.
     */
    Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    StatementOfAccountModel model = (StatementOfAccountModel) msg.obj;
                    tv_count.setText("本月共有"+model.total+"条对账记录");
                    // The pattern has no required integer digit, so 0.5 would format as ".50"; the
                    // "0" prefix turns it into "0.50".
                    String st=model.totalMoney <1?"0":"";
                    tv_money.setText(st+format.format(model.totalMoney));
                    // Each result builds a new adapter, so switching months replaces the previous
                    // rows.
                    adapter = new StatementOfAccountAdapter(StatementOfAccountActivity.this,model.rows);
                    recycler.setAdapter(adapter);
                    break;
                default:
                    // Any other what value carries a String error message.
                    Toast.makeText(StatementOfAccountActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statement_of_account);
        setToolbar();
        mToolbar.setTitle("收入流水");

        initView();
    }

    private void initView() {
        tv_money = findViewById(R.id.tv_money);
        tv_count = findViewById(R.id.tv_count);
        tv_date = findViewById(R.id.tv_date);

        calendar = Calendar.getInstance();
        // The month is always two digits, so the year sits at positions 0 to 3 and the month at 5
        // to 6, which getDate and showEdit rely on.
        CharSequence sb = DateFormat.format("yyyy年MM月", calendar);
        tv_date.setText(sb);

        tv_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEdit();
            }
        });

        recycler = findViewById(R.id.recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recycler.setLayoutManager(layoutManager);
        recycler.setOverScrollMode(View.OVER_SCROLL_NEVER);

        getBillList(getDate(tv_date.getText().toString()));
    }

    //将  "2017年10月" 转成 “2017-10”格式
    private String getDate(String date) {
        // The first seven characters are the four-digit year, 年 and the two-digit month; replacing
        // 年 with a dash yields yyyy-MM, and the trailing 月 is dropped.
        return date.substring(0,7).replace("年","-");
    }

    public  void getBillList(String date) {
        // Both callback paths post to mHandler instead of touching views directly.
        OrderUtils.getBillList("1", date, new SessionListener() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                StatementOfAccountModel model = new Gson().fromJson(data,StatementOfAccountModel.class);
                Message message = mHandler.obtainMessage();
                message.what = 1;
                message.obj = model;
                mHandler.sendMessage(message);
            }

            @Override
            public void onFailure(int code, String message) {
                Message msg = mHandler.obtainMessage();
                msg.what = 2;
                msg.obj = message;
                mHandler.sendMessage(msg);
            }
        });
    }

    //日期选择dialog
    private void showEdit(){
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        final View view = getLayoutInflater().inflate(R.layout.dialog_dateyearmonth, null);
        builder.setView(view);
        builder.setTitle("请选择日期");

        final LoopView lv_year = view.findViewById(R.id.lv_year);
        final LoopView lv_month = view.findViewById(R.id.lv_month);

        //设置年份
        final int year = calendar.get(Calendar.YEAR);
        final ArrayList<String> yearList = new ArrayList<>();
        // Only two years are offered: the year before calendar's year, and calendar's year.
        yearList.add(""+(year-1));//上一年
        yearList.add(""+year);//当前

        final ArrayList<String> monthList = new ArrayList<>();
        for (int i = 1; i < 13; i++) {
            monthList.add(i+"");
        }
        lv_year.setItems(yearList);
        lv_month.setItems(monthList);
        // Preselects both wheels from the text currently shown; the month index is the month
        // number minus one, e.g. "03" selects index 2.
        lv_year.setInitPosition(yearList.indexOf(tv_date.getText().toString().substring(0,4)));
        String s = tv_date.getText().toString().substring(5,7);
        lv_month.setInitPosition(Integer.parseInt(s)-1);
        //设置确定键
        builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                int indexY = lv_year.getSelectedItem();
                int indexM = lv_month.getSelectedItem();
                String nowY = yearList.get(indexY);

                String nowM = monthList.get(indexM);
                // Pads single-digit months, e.g. "3" becomes "03", which keeps the fixed positions
                // that getDate and the next showEdit read.
                if(nowM.length()<=1){
                    nowM = "0"+nowM;
                }
                String s = nowY+"年"+nowM+"月";
                tv_date.setText(s);
                // Reloads from the new text, so the list and totals follow what tv_date shows.
                getBillList(getDate(tv_date.getText().toString()));
                dialog.cancel();

            }
        });

        //取消键
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
