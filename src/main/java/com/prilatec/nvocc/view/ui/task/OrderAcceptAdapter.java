/*
 * Lists accepted entrust orders by reusing OrderAdapter for data and binding, while inflating
 * item_order_status rows whose holder adds the ship name and a fixed status label.
 * onCreateViewHolder ignores viewType, so every row gets the same holder type.
 */
package com.prilatec.nvocc.view.ui.task;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.prilatec.nvocc.R;
import com.prilatec.nvocc.model.OrderEntrustModel;
import com.prilatec.nvocc.view.ui.order.OrderAdapter;
import com.prilatec.nvocc.view.ui.order.OrderViewHolder;

import java.util.List;

public class OrderAcceptAdapter extends OrderAdapter<OrderAcceptAdapter.OrderAcceptViewHolder> {

    public OrderAcceptAdapter(Context mContext, List<OrderEntrustModel.RowsBean> data) {
        super(mContext, data);
    }

    @NonNull
    @Override
    public OrderAcceptViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new OrderAcceptViewHolder(mLayoutInflater.inflate(R.layout.item_order_status, parent, false));
    }

    public static class OrderAcceptViewHolder extends OrderViewHolder {
        public TextView tv_company;
        public TextView tv_status;

        public OrderAcceptViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_company = itemView.findViewById(R.id.tv_company);
            tv_status = itemView.findViewById(R.id.tv_status);
            // The label is set once when the holder is created, because it is the same for every
            // row in this list and setData never changes it.
            tv_status.setText("已接单");
        }

        @Override
        public void setData(OrderEntrustModel.RowsBean bean, int position) {
            super.setData(bean, position);
            // Runs after super.setData, then puts this row's ship name into tv_company.
            tv_company.setText(bean.shipName);
        }
    }

}
