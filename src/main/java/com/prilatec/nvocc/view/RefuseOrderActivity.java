/*
 * Lets the user refuse one order with a typed reason. The order comes from the shared
 * Cache.refuseOrder, which the caller must set before starting this screen. After the server
 * accepts the refusal, the screen sets result 11 with the order id and closes; on failure it stays
 * open and shows the server message.
 */
package com.prilatec.nvocc.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prilatec.nvocc.R;
import com.prilatec.nvocc.base.BaseActivity;
import com.prilatec.nvocc.model.OrderEntrustModel;
import com.prilatec.nvocc.session.SessionListener;
import com.prilatec.nvocc.storage.Cache;
import com.prilatec.nvocc.utils.OrderUtils;

/**
 * Refuses the order in Cache.refuseOrder with a remark; on success returns result 11 with the
 * order's "id" so the list drops it.
 */
public class RefuseOrderActivity extends BaseActivity {

    private EditText etRemark;
    private OrderEntrustModel.RowsBean order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refuse_order);
        setToolbar();
        mToolbar.setTitle("拒绝接单");
        // Read once here, so changing Cache.refuseOrder later does not change this screen's order.
        order = Cache.refuseOrder;
        ((TextView) findViewById(R.id.tvOrderNo)).setText(order.code);
        etRemark = findViewById(R.id.etRemark);
        findViewById(R.id.btnRefuse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refuse();
            }
        });
    }

    private void refuse() {
        String remark = etRemark.getText().toString().trim();
        // The reason is trimmed first, so a reason of only spaces counts as empty and nothing is
        // sent.
        if (remark.isEmpty()) {
            toast("请填写拒单原因！");
            return;
        }
        // status 4: 拒单
        OrderUtils.setOrder(order.id, 4, remark, order.mmsi, order.shipId, order.shipName, new SessionListener() {
            @Override
            public void onSuccess(int code, String message, String data) {
                // The listener runs on the network thread, so setting the result and finishing are
                // moved to the main thread; the caller then receives code 11 and the "id" extra.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        intent.putExtra("id", order.id);
                        setResult(11, intent);
                        finish();
                    }
                });
            }

            @Override
            public void onFailure(int code, String message) {
                toast(message);
            }
        });
    }
}
