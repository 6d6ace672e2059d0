/*
 * Shows one shipping order's details and its chain of task nodes, and lets the user record each
 * node's time, plus an actual weight for two of the nodes. onCreate reads the order from the
 * intent, fills the header text views and calls getTask. getTask's callback hands the parsed
 * status model to mHandler, which builds the list adapter on the main thread. Tapping a node's
 * edit icon opens either the weight dialog or the date wheel dialog. Both dialogs end in
 * setTaskStatus, which sends the node position plus one as the status. A successful update makes
 * the handler rewrite only that node's text instead of reloading the list.
 */
package com.prilatec.nvocc.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prilatec.nvocc.R;
import com.prilatec.nvocc.base.BaseActivity;
import com.prilatec.nvocc.model.OrderEntrustModel;
import com.prilatec.nvocc.model.OrderStatusModel;
import com.prilatec.nvocc.session.SessionListener;
import com.prilatec.nvocc.utils.OrderUtils;
import com.prilatec.nvocc.view.ui.orderingdetail.OrderStatusAdapter;
import com.google.gson.Gson;
import com.weigan.loopview.LoopView;
import com.weigan.loopview.OnItemSelectedListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class OrderingDetailActivity extends BaseActivity {
    private TextView tv_orderNo;
    private TextView tv_orderType;
    private TextView tv_orderWeightAndPrice;
    private TextView tv_startCity;
    private TextView tv_startTime;
    private TextView tv_startPerson;
    private TextView tv_startPort;
    private TextView tv_startAdr;
    private TextView tv_endCity;
    private TextView tv_endTime;
    private TextView tv_endPerson;
    private TextView tv_endPort;
    private TextView tv_endAdr;
    private TextView tv_shipName;
    private TextView tv_mark;
    /**
     * Order passed in by the calling screen; its id keys both the task load and the result sent
     * back when status 6 succeeds.
     */
    OrderEntrustModel.RowsBean row;

    ScrollView container;
    RecyclerView recycler;
    OrderStatusAdapter adapter;
    /**
     * Node list shown by the adapter and edited in place by message 3; an index here is always the
     * submitted status minus one.
     */
    List<OrderStatusModel.DataBean> listDate;
    /**
     * Set only when getTask succeeds and null until then, so the upload click and both submit
     * paths depend on a finished load.
     */
    OrderStatusModel model;
    /**
     * Last date and weight sent; the wheel dialog's confirm button also overwrites subDate before
     * any submission.
     */
    private String subDate = "";
    private String subWeight = "";
    /**
     * Captured once in onCreate, so the two years on the year wheel come from when the screen
     * opened, not from when the dialog opens.
     */
    private Calendar c;
    /**
     * Date label of the most recently opened weight dialog; showEdit writes the picked value here
     * when isContainWeight is true.
     */
    private TextView tv_date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ordering_detail_activity);
        // Every later step reads row.id or row's fields, so the activity needs a non-null "data"
        // extra. Without it, setText and getTask throw.
        row = (OrderEntrustModel.RowsBean) getIntent().getSerializableExtra("data");
        getIntent().getIntExtra("type",1);

        setToolbar();
        mToolbar.setTitle("详情");
        initView();
        setText(row);

        recycler = findViewById(R.id.recycler);
        // The upload screen opens only after getTask has delivered a model with a non-empty
        // taskId; before that the click does nothing.
        findViewById(R.id.sub_order_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (model != null && !model.taskId.isEmpty()) {
                    Intent in = new Intent(OrderingDetailActivity.this, UpdateTaskPhotoActivity.class);
                    in.putExtra("taskId",model.taskId);
                    startActivity(in);
                }
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recycler.setLayoutManager(linearLayoutManager);
        recycler.setOverScrollMode(View.OVER_SCROLL_NEVER);
        container = findViewById(R.id.container);
        c = Calendar.getInstance();
        getTask();
    }

    /**
     * Used for the nodes at positions 1 and 4. The date label starts at the current time in the
     * shared format. Tapping it opens the wheel dialog seeded with that text, and the wheel dialog
     * writes its choice back into tv_date rather than submitting.
     */
    private void showEditWithWeight(final int position) {
        View view = getLayoutInflater().inflate(R.layout.task_weight_edit,null);
        EditText et = view.findViewById(R.id.et);
        tv_date = view.findViewById(R.id.tv_date);
        tv_date.setText(simpleDateFormat.format(new Date()));
        tv_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEdit(true,position,tv_date.getText().toString());
            }
        });
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请选择日期和实际货量(吨)");
        builder.setView(view);
        builder.setPositiveButton("保存", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Sends the date shown, which is the default unless the picker changed it.
                subDate = tv_date.getText().toString();
                // The weight is sent as typed, possibly empty; nothing in this method checks that
                // it is a number.
                subWeight = et.getText().toString();
                Log.e("echo",subWeight);
                // The status is the node's position plus one, so position 1 submits status 2 and
                // position 4 submits status 5.
                setTaskStatus(model.taskId,position + 1, model.corderId,subDate, subWeight);

                dialog.cancel();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * Loads the node list for row.id. The callback never touches views itself: it parses the JSON
     * with Gson and posts what 1 with the model, or what 2 with the error text, to mHandler.
     */
    public void getTask() {
        OrderUtils.getTask(row.id, new SessionListener() {
            @Override
            public void onSuccess(int code, String summary, String result) {
                Log.e("echo", result);
                OrderStatusModel model = new Gson().fromJson(result, OrderStatusModel.class);
                Message message = mHandler.obtainMessage();
                message.what = 1;
                message.obj = model;
                mHandler.sendMessage(message);
            }

            @Override
            public void onFailure(int code, String message) {
                Log.e("echo", message);
                Message msg = mHandler.obtainMessage();
                msg.what = 2;
                msg.obj = message;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Built with the no-argument constructor while the activity is constructed on the main thread,
     * so messages run on the main looper; network callbacks post here before any view is changed.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Replaces the shared model and node list, so later clicks and message 3 work
                    // on the newest load.
                    model = (OrderStatusModel) msg.obj;
                    listDate = model.get();
                    adapter = new OrderStatusAdapter(OrderingDetailActivity.this, listDate);
                    adapter.setOnItemClickListener(new OrderStatusAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View v, OrderStatusModel.DataBean item, int position) {
                            if (v.getId() == R.id.iv_edit) {
                                // Checks run in order. A node counts as done when text follows its
                                // label colon: "label:" splits into one piece, while "label:
                                // yyyy-MM-dd HH:mm" splits into several. The previous node must
                                // not still end with a bare colon, which forces nodes to be filled
                                // in sequence.
                                if (item.time.trim().split(":").length > 1) {
                                    Toast.makeText(OrderingDetailActivity.this, "请勿重复操作！", Toast.LENGTH_LONG).show();
                                } else if (position > 0 && listDate.get(position - 1).time.trim().endsWith(":")) {
                                    Toast.makeText(OrderingDetailActivity.this, "请先完成之前的节点！", Toast.LENGTH_LONG).show();
                                } else if (position == 1 || position == 4) {
                                    // Only positions 1 and 4 also need a weight; every other node
                                    // takes just a time.
                                    showEditWithWeight(position);
                                } else {
                                    showEdit(false,position,"");
                                }
                            }
                        }

                        @Override
                        public void onItemLongClick(View v, OrderStatusModel.DataBean item) {

                        }
                    });
                    recycler.setAdapter(adapter);
                    container.scrollTo(0, 0);
                    break;

                case 2:
                    Toast.makeText(OrderingDetailActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
                    break;
                case 3://单条数据修改成功
                    // Applies a successful update locally. arg1 holds the status, so decrementing
                    // it gives back the list position. The text before the first colon is kept and
                    // ": " plus the submitted time is appended, so "label:" becomes "label: "
                    // followed by the time and now fails the repeat check.
                    OrderStatusModel.DataBean itemBean = (OrderStatusModel.DataBean) msg.obj;
                    int position = msg.arg1;
                    position--;
                    OrderStatusModel.DataBean dataBean = listDate.get(position);
                    String str1 = dataBean.time.split(":")[0];
                    dataBean.time = str1 + ": " + itemBean.time;
                    // Weight text is rewritten the same way, but only for the two weighted nodes.
                    if (position == 1 || position == 4)
                        dataBean.weight = dataBean.weight.split(":")[0] + ": " + itemBean.weight;
                    // Refreshes the existing adapter with the edited list instead of building a
                    // new one.
                    adapter.setData(listDate);
                    break;
                case 4:
                    Toast.makeText(OrderingDetailActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };


    /**
     * Submits one node. On success it posts what 3 with the submitted date and weight and the
     * status in arg1; on failure it posts what 4 with the message. Status 6, which comes from the
     * node at position 5, also sets result code 36 with the order id.
     */
    public void setTaskStatus(String taskId, int status, String corderId, String orgDate, String weight) {
        OrderUtils.setTaskStatus(taskId, status, corderId, orgDate, weight, new SessionListener() {
            @Override
            public void onSuccess(int code, String summary, String result) {
                Message message = mHandler.obtainMessage();
                message.what = 3;
                // Carries the submitted values back to the handler, where case 3 reads its time
                // and weight fields.
                message.obj = new OrderStatusModel.DataBean("", orgDate, weight);
                message.arg1 = status;

                if(status == 6){
                    Intent intent = new Intent();
                    intent.putExtra("id",row.id);
                    // The result only reaches the caller once this activity finishes; setting it
                    // here does not close the screen.
                    setResult(36,intent);
                }

                mHandler.sendMessage(message);
            }

            @Override
            public void onFailure(int code, String message) {
                Log.e("echo2", message);
                Message msg = mHandler.obtainMessage();
                msg.what = 4;
                msg.obj = message;
                mHandler.sendMessage(msg);
            }
        });
    }

    private void initView() {
        tv_orderNo = findViewById(R.id.tv_orderNo);
        tv_orderType = findViewById(R.id.tv_orderType);
        tv_orderWeightAndPrice = findViewById(R.id.tv_orderWeightAndPrice);
        tv_startCity = findViewById(R.id.tv_startCity);

        tv_startTime = findViewById(R.id.tv_startTime);
        tv_startPerson = findViewById(R.id.tv_startPerson);
        tv_startPort = findViewById(R.id.tv_startPort);
        tv_startAdr = findViewById(R.id.tv_startAdr);

        tv_endCity = findViewById(R.id.tv_endCity);
        tv_endTime = findViewById(R.id.tv_endTime);
        tv_endPerson = findViewById(R.id.tv_endPerson);
        tv_endPort = findViewById(R.id.tv_endPort);
        tv_endAdr = findViewById(R.id.tv_endAdr);
        tv_shipName = findViewById(R.id.tv_shipName);
        tv_mark = findViewById(R.id.tv_mark);
    }

    /**
     * Fills the header from the order. Contact and phone are joined with " - " only when both are
     * non-empty; otherwise they are simply concatenated so no loose separator shows. The isEmpty
     * calls need these four fields to be non-null.
     */
    private void setText(OrderEntrustModel.RowsBean bean) {
        tv_orderNo.setText(bean.code);
        tv_orderType.setText(bean.goodsName);
        // Reads as goods type, "/", carrying weight, "吨 / ", money, "元".
        tv_orderWeightAndPrice.setText(bean.goodsTypeName + "/" + bean.carringWeight + "吨 / " + bean.getMoney() + "元");

        tv_startTime.setText(bean.shipmentDate);
        tv_startCity.setText(bean.shipperName);
        if (bean.shipperContact.isEmpty() || bean.shipperTelephone.isEmpty()) {
            tv_startPerson.setText(bean.shipperContact + bean.shipperTelephone);
        } else {
            tv_startPerson.setText(bean.shipperContact + " - " + bean.shipperTelephone);
        }

        tv_startPort.setText(bean.startPort);
        // Province, city, district and street address are joined with "/", and empty parts still
        // leave their separators.
        tv_startAdr.setText(bean.shipmentProvinceName + "/" + bean.shipmentCityName + "/" + bean.shipmentDistrictName + "/" + bean.loadingAddress);

        tv_endCity.setText(bean.consigneeName);
        tv_endTime.setText(bean.arrivalDate);
        if (bean.consigneeContact.isEmpty() || bean.consigneeTelephone.isEmpty()) {
            tv_endPerson.setText(bean.consigneeContact + bean.consigneeTelephone);
        } else {
            tv_endPerson.setText(bean.consigneeContact + " - " + bean.consigneeTelephone);
        }

        tv_endPort.setText(bean.destPort);
        tv_endAdr.setText(bean.arrivalProvinceName + "/" + bean.arrivalCityName + "/" + bean.arrivalDistrictName + "/" + bean.unloadingAddress);
        tv_shipName.setText(bean.shipName);
        tv_mark.setText(bean.remark);
    }

    /**
     * One pattern is shared by the default label, the parse in showEdit and the string built on
     * confirm, so a picked value can always be parsed back into the wheels.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * Wheel picker for date and time. With isContainWeight it only fills tv_date for the weight
     * dialog. Otherwise it submits the node right away with no weight.
     */
    private void showEdit(boolean isContainWeight, final int position, String time) {
        View view;
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        view = getLayoutInflater().inflate(R.layout.dialog_task_datetimeweight, null);

        builder.setView(view);
        builder.setTitle("请选择日期");
        final LoopView lv_year = view.findViewById(R.id.lv_year);
        final LoopView lv_month = view.findViewById(R.id.lv_month);
        final LoopView lv_day = view.findViewById(R.id.lv_day);
        final LoopView lv_hour = view.findViewById(R.id.lv_hour);
        final LoopView lv_minute = view.findViewById(R.id.lv_minute);

        // The year wheel offers only last year and this year.
        int currentYear = c.get(Calendar.YEAR);

        final ArrayList<String> yearList = new ArrayList<>();
        yearList.add((currentYear - 1) + "");
        yearList.add((currentYear) + "");

        final ArrayList<String> monthList = new ArrayList<>();
        for (int i = 1; i < 13; i++) {
            monthList.add(i + "");
        }

        final ArrayList<String> dayList = new ArrayList<>();
        for (int i = 1; i < 32; i++) {
            dayList.add(i + "");
        }

        // day30List and day29List hold the same leading values as dayList, so a wheel index means
        // the same day in each; the confirm handler relies on this by always reading from dayList.
        final ArrayList<String> day30List = new ArrayList<>();
        for (int i = 1; i < 31; i++) {
            day30List.add(i + "");
        }

        final ArrayList<String> day29List = new ArrayList<>();
        for (int i = 1; i < 30; i++) {
            day29List.add(i + "");
        }

        final ArrayList<String> hourList = new ArrayList<>();
        // Holds 0 to 23 and 0 to 59.
        for (int i = 0; i < 24; i++) {
            hourList.add(i + "");
        }

        final ArrayList<String> minuteList = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            minuteList.add(i + "");
        }

        lv_year.setItems(yearList);
        lv_month.setItems(monthList);
        lv_day.setItems(dayList);
        lv_hour.setItems(hourList);
        lv_minute.setItems(minuteList);

        // The wheels start on the parsed time, so a date picked before is kept. A parse failure
        // keeps the current time.
        Date date = new Date();
        try {
            if (!time.isEmpty())
                date = simpleDateFormat.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The year index is 0 only when the parsed year is last year; any other year, including
        // one outside the two offered, selects this year.
        lv_year.setInitPosition(yearList.get(0).equals((date.getYear() + 1900) + "") ? 0 : 1);
        // getMonth is zero-based like the month list index, and the day index is the day of the
        // month minus one.
        lv_month.setInitPosition(date.getMonth());
        lv_day.setInitPosition(date.getDate() - 1);
        lv_hour.setInitPosition(date.getHours());
        lv_minute.setInitPosition(date.getMinutes());

        // Indices are zero-based months, so 0, 2, 4, 6, 7, 9 and 11 are the 31-day months. For
        // example, switching to a 30-day month while day 31 is selected (index 30) moves the wheel
        // to day 30 (index 29).
        lv_month.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int i) {
                int day = lv_day.getSelectedItem();
                if (i == 0 || i == 2 || i == 4 || i == 6 || i == 7 || i == 9 || i == 11) {
                    //31天
                    lv_day.setItems(dayList);
                } else if (i == 1) {
                    // February has 29 days in a leap year of the chosen year, else 28. A later
                    // selected day is clamped to its last day.
                    int days = new GregorianCalendar().isLeapYear(Integer.parseInt(yearList.get(lv_year.getSelectedItem()))) ? 29 : 28;
                    // For a leap year, days is 29 and the whole list is used; otherwise it is cut
                    // to 28. If the 31st (index 30) was selected, the wheel moves to index 28 or
                    // 27.
                    lv_day.setItems(day29List.subList(0, days));
                    if (day >= days)
                        lv_day.setInitPosition(days - 1);
                } else {
                    //30天
                    lv_day.setItems(day30List);
                    if (day == 30)
                        lv_day.setInitPosition(29);
                }
            }
        });
        //设置选择数据
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String year = yearList.get(lv_year.getSelectedItem());
                String month = monthList.get(lv_month.getSelectedItem());
                String day = dayList.get(lv_day.getSelectedItem());
                String hour = hourList.get(lv_hour.getSelectedItem());
                String minute = minuteList.get(lv_minute.getSelectedItem());
                // Each part is zero-padded to match the shared pattern: month 3, day 7, hour 9 and
                // minute 5 become 03, 07, 09 and 05.
                subDate = year + "-" + (month.length() <= 1 ? "0" + month : month)
                        + "-" + (day.length() <= 1 ? "0" + day : day)
                        + " " + (hour.length() <= 1 ? "0" + hour : hour)
                        + ":" + (minute.length() <= 1 ? "0" + minute : minute);

                // In weight mode only the label changes; the weight dialog's save button later
                // submits it together with the weight.
                if (isContainWeight) {
                    tv_date.setText(subDate);
                } else {
                    // Time-only nodes are submitted at once with an empty weight.
                    setTaskStatus(model.taskId, position + 1, model.corderId, subDate, "");
                }
                dialog.cancel();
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
