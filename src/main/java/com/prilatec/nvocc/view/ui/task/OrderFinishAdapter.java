/*
 * Lists finished entrust orders by reusing OrderAdapter for data and binding, while inflating
 * item_order_status rows whose holder adds the ship name and a fixed grey status label.
 * onCreateViewHolder ignores viewType, so every row gets the same holder type.
 */
package com.prilatec.nvocc.view.ui.task;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.prilatec.nvocc.R;
import com.prilatec.nvocc.model.OrderEntrustModel;
import com.prilatec.nvocc.view.ui.order.OrderAdapter;
import com.prilatec.nvocc.view.ui.order.OrderViewHolder;

import java.util.List;

public class OrderFinishAdapter extends OrderAdapter<OrderFinishAdapter.OrderFinishViewHolder> {

    public OrderFinishAdapter(Context mContext, List<OrderEntrustModel.RowsBean> data) {
        super(mContext, data);
    }

    @NonNull
    @Override
    public OrderFinishViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new OrderFinishViewHolder(mLayoutInflater.inflate(R.layout.item_order_status, parent, false));
    }

    public static class OrderFinishViewHolder extends OrderViewHolder {
        public TextView tv_company;
        public TextView tv_status;

        public OrderFinishViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_company = itemView.findViewById(R.id.tv_company);
            tv_status = itemView.findViewById(R.id.tv_status);
            // Colour and text are set once at creation and no bind step changes them, so recycled
            // holders keep the grey finished label.
            tv_status.setTextColor(Color.GRAY);
            tv_status.setText("运输完成");
        }

        @Override
        public void setData(OrderEntrustModel.RowsBean bean, int position) {
            super.setData(bean, position);
            // Runs after super.setData, then puts this row's ship name into tv_company.
            tv_company.setText(bean.shipName);
        }
    }

}
