/*
 * Shows settlement statements for a year-month range and lets the user confirm one or open its
 * details. initView fills both range labels with defaults and wires them to showDateDialog, whose
 * confirm button writes the picked month back and calls getList; getList checks the range and
 * fetches through OrderUtils. Network callbacks never touch views directly: they post numbered
 * messages to mHandler, which fills the totals, builds the adapter, marks a confirmed row or
 * toasts an error. The fields isDateStart and statusPosition carry the chosen label and the row
 * being confirmed from the click that sets them to the later dialog or callback that reads them.
 */
package com.prilatec.nvocc.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prilatec.nvocc.R;
import com.prilatec.nvocc.base.BaseActivity;
import com.prilatec.nvocc.model.FinalStatementModel;
import com.prilatec.nvocc.session.SessionListener;
import com.prilatec.nvocc.utils.OrderUtils;
import com.prilatec.nvocc.view.ui.adapter.FinalStatementAdapter;
import com.google.gson.Gson;
import com.weigan.loopview.LoopView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class FinalStatementActivity extends BaseActivity {

    private static final String TAG = FinalStatementActivity.class.getSimpleName();
    private RecyclerView recycler;
    private FinalStatementAdapter adapter;
    private TextView tvDateStart;
    private TextView tvDateEnd;
    private TextView tv_money;
    private TextView tv_count;
    /**
     * The pattern has no required integer digit, so values below 1 format with nothing before the
     * point, e.g. 0.5 gives ".50"; the handler prepends "0" for that case and shows "0.50".
     */
    private DecimalFormat format = new DecimalFormat("#,###.00");
    /**
     * Set by the label click just before showDateDialog, which reads it both to pick the picker's
     * starting value and to decide which label its confirm button overwrites.
     */
    private boolean isDateStart = false;
    /**
     * Saved on the confirm button click and read later in the handler's case 4, after both the
     * dialog and the network call have finished, to mark that row in the adapter.
     */
    private int statusPosition; //操作的item位置

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_final_statement);
        setToolbar();
        mToolbar.setTitle("结算单");

        // Must run before getList, which parses the range text that initView writes into the two
        // labels.
        initView();

        // 最终结算单
        recycler = findViewById(R.id.rvStatements);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recycler.setLayoutManager(linearLayoutManager);
        recycler.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Loads the default range on open: last month up to the month one week from now.
        getList();
    }

    private void initView() {
        tvDateStart = findViewById(R.id.tvDataStart);
        tvDateEnd = findViewById(R.id.tvDataEnd);
        tv_money = findViewById(R.id.tv_money);
        tv_count = findViewById(R.id.tv_count);

        Calendar calendar = Calendar.getInstance();
        // Moves to the previous month for the start label; Calendar.MONTH is zero-based, hence the
        // +1 below.
        calendar.add(Calendar.MONTH, -1);    //从上个月开始
        int startYear = calendar.get(Calendar.YEAR);
        int startMonth = calendar.get(Calendar.MONTH) + 1;
        // Steps back to the current month and then a week forward, so the end label shows the
        // current month unless the next seven days cross into the next month, e.g. on the 28th of
        // a 31-day month it shows the following month.
        calendar.add(Calendar.MONTH, 1);
        calendar.add(Calendar.DATE, 7);    //也可以增加天数、周数等
        int endYear = calendar.get(Calendar.YEAR);
        int endMonth = calendar.get(Calendar.MONTH);

        // Months here are not zero-padded, while the dialog pads them to two digits; both forms
        // parse to the same number in getList and showDateDialog.
        tvDateStart.setText(startYear + "-" + startMonth);
        tvDateEnd.setText(endYear + "-" + (endMonth + 1));

        tvDateStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isDateStart = true;
                showDateDialog();
            }
        });
        tvDateEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isDateStart = false;
                showDateDialog();
            }
        });
    }

    /**
     * Created with no Looper argument, so it delivers on the thread that builds the activity;
     * what=1 carries a FinalStatementModel, 4 a confirmation success, and any other code (the
     * callbacks send 2) an error string.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    final FinalStatementModel finalStatementModel = (FinalStatementModel) msg.obj;
                    // The header count comes from the model's total field, not from the size of
                    // rows.
                    tv_count.setText("共有" + finalStatementModel.total + "条结算单");
                    String money = finalStatementModel.totalMoney < 1 ? "0" : "";
                    money += format.format(finalStatementModel.totalMoney);
                    tv_money.setText(money);
                    // A new adapter is built for every successful fetch and replaces the previous
                    // one, so a range change redraws the whole list.
                    adapter = new FinalStatementAdapter(mContext, finalStatementModel.rows);
                    adapter.setOnItemClickListener(new FinalStatementAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, FinalStatementModel.RowsBean rowsBean, int position) {
                            //确认结算单
                            int id = view.getId();

                            // The confirm button only stores the row position and asks for
                            // confirmation; the row itself is updated in case 4 once the server
                            // accepts.
                            if (id == R.id.btn_confirm) {
                                statusPosition = position;
                                setSettleOrderStatus(rowsBean.code);

                            } else if (id == R.id.container) {
                                // Passes the statement code, the overall statement count as a
                                // String and the row's money; the details screen reads money with
                                // getDoubleExtra and a default of 0.
                                Intent intent = new Intent(act, FinalStatementDetailsActivity.class);
                                intent.putExtra("code", rowsBean.code);
                                intent.putExtra("total", "" + finalStatementModel.total);
                                intent.putExtra("money", rowsBean.money);
                                act.startActivity(intent);

                            }

                        }
                        @Override
                        public void onItemLongClick(View view, FinalStatementModel.RowsBean rowsBean, int position) {
                        }
                    });
                    recycler.setAdapter(adapter);
                    break;
                case 4:
                    //确认结算单， 更新状态
                    adapter.setStatus(statusPosition);
                    break;
                default:
                    // Reached for what=2 from either failure callback; obj is the server message
                    // string.
                    String msgErr = (String) msg.obj;
                    toast(msgErr);
                    break;
            }

        }
    };

    /**
     * 获取结算单
     */
    public void getList() {
        // Both labels hold a year, a hyphen and a month; the month may carry a leading zero, which
        // Integer.parseInt accepts.
        String dateStart = tvDateStart.getText().toString();
        String dateEnd = tvDateEnd.getText().toString();

        String[] splitStart = dateStart.split("-");
        String[] splitEnd = dateEnd.split("-");

        int yearStart = Integer.parseInt(splitStart[0]);
        int monthStart = Integer.parseInt(splitStart[1]);
        int yearEnd = Integer.parseInt(splitEnd[0]);
        int monthEnd = Integer.parseInt(splitEnd[1]);

        // The end must be a strictly later month; the same month in both labels, or an earlier
        // end, gives a toast and no request.
        if (yearStart < yearEnd || ((yearStart == yearEnd) && (monthStart < monthEnd))) {
            getSettleOrderList(dateStart, dateEnd);
        } else {
            toast("结束时间要大于开始时间！");
        }
    }

    public void getSettleOrderList(String dateStart, String dateEnd) {
        // Callbacks hand their result to mHandler rather than touching views, so all view changes
        // happen on the handler's thread.
        OrderUtils.getSettleOrderList(dateStart, dateEnd, new SessionListener() {
            @Override
            public void onSuccess(int code, String message, String data) {
                Log.e("echo", message);
                Log.e("echo", data);
                // data is the JSON body and maps to one FinalStatementModel holding total,
                // totalMoney and rows.
                FinalStatementModel finalStatementModel = new Gson().fromJson(data, FinalStatementModel.class);

                Message msg = mHandler.obtainMessage();
                msg.what = 1;
                msg.obj = finalStatementModel;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(int code, String message) {
                Log.e("echo", message);
                Message msg = mHandler.obtainMessage();
                // Falls into the handler's default branch, which shows message as a toast.
                msg.what = 2;
                msg.obj = message;
                mHandler.sendMessage(msg);

            }
        });
    }

    /**
     * 确认结算单
     */
    public void setSettleOrderStatus(final String orderCode) {
        //确定和取消的dialog
        new AlertDialog.Builder(act)
                .setTitle("提示")
                .setMessage("是否确认结算单")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // The request is sent only after the user presses confirm; cancel closes
                        // the dialog with nothing sent.
                        OrderUtils.setSettleOrderStatus(orderCode, new SessionListener() {
                            @Override
                            public void onSuccess(int code, String message, String data) {
                                Message msg = mHandler.obtainMessage();
                                // The server message is attached, but case 4 ignores it and only
                                // marks the row at statusPosition.
                                msg.what = 4;
                                msg.obj = message;
                                mHandler.sendMessage(msg);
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
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).show();
    }

    /**
     * Builds a two-wheel year and month picker preset to the tapped label's value; confirm writes
     * the choice to that label and fetches again.
     */
    private void showDateDialog() {
        Calendar calendar = Calendar.getInstance();

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater layoutInflater = this.getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.dialog_dateyearmonth, null);
        builder.setView(view);
        builder.setTitle("请选择日期");
        final LoopView lv_year = view.findViewById(R.id.lv_year);
        final LoopView lv_month = view.findViewById(R.id.lv_month);

        String dateStr;
        if (isDateStart) {
            dateStr = tvDateStart.getText().toString();
        } else {
            dateStr = tvDateEnd.getText().toString();
        }
        // split[0] is the year and split[1] the month of the label being edited.
        String[] split = dateStr.split("-");
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        //设置列表的初始值联动初始值
        final List<String> list_year = new ArrayList<>();
        final List<String> list_month = new ArrayList<>();

        // Offers only the current year and the four before it.
        for (int i = year - 4; i <= year; i++) {
            list_year.add(i + "");
        }

        for (int i = 1; i <= 12; i++) {
            list_month.add(i + "");
        }
        lv_year.setItems(list_year);
        lv_month.setItems(list_month);

        // The year position is found by text match in list_year; the month position is month minus
        // 1 because list_month holds 1 to 12 in order, so "03" parses to 3 and selects index 2.
        lv_year.setInitPosition(list_year.indexOf(split[0]));
        lv_month.setInitPosition(Integer.parseInt(split[1]) - 1);

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String ye = list_year.get(lv_year.getSelectedItem());
                int mo = Integer.parseInt(list_month.get(lv_month.getSelectedItem()));
                if (isDateStart) {
                    // Pads single-digit months, e.g. 3 becomes "03", so a chosen month always
                    // shows two digits.
                    tvDateStart.setText(ye + "-" + (mo > 9 ? mo : ("0" + mo)));
                } else {
                    tvDateEnd.setText(ye + "-" + (mo > 9 ? mo : ("0" + mo)));
                }
                // The fetch runs through getList, so an invalid range only toasts and leaves the
                // previous list on screen.
                getList();
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.create().show();
    }

}
