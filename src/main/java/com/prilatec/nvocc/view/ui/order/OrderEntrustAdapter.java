/*
 * Adapter for entrusted orders. It inflates item_order_entrust and adds a company line plus refuse
 * and accept buttons to the shared order fields. Both buttons and the inherited preview tap call
 * the same onItemClick with the same row, so the view passed in is the only thing that tells the
 * three actions apart.
 */
package com.prilatec.nvocc.view.ui.order;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.prilatec.nvocc.R;
import com.prilatec.nvocc.model.OrderEntrustModel;

import java.util.List;

public class OrderEntrustAdapter extends OrderAdapter<OrderEntrustAdapter.OrderEntrustViewHolder> {
    public OrderEntrustAdapter(Context context, List<OrderEntrustModel.RowsBean> data) {
        super(context, data);
    }

    @NonNull
    @Override
    public OrderEntrustViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new OrderEntrustViewHolder(
                mLayoutInflater.inflate(R.layout.item_order_entrust,
                        parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final OrderEntrustViewHolder holder, final int position) {
        // The base call binds the shared fields and the preview click first, and the two buttons
        // are wired after it.
        super.onBindViewHolder(holder, position);
        holder.btn_refuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // Reads the row at click time, using the position captured when this row was
                    // bound.
                    mOnItemClickListener.onItemClick(v, data.get(position));
                }
            }
        });
        holder.btn_accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, data.get(position));
                }
            }
        });
    }

    public static class OrderEntrustViewHolder extends OrderViewHolder {
        public TextView tv_company;
        public Button btn_refuse;
        public Button btn_accept;

        public OrderEntrustViewHolder(View view) {
            super(view);
            tv_company = view.findViewById(R.id.tv_company);
            btn_refuse = view.findViewById(R.id.btn_refuse);
            btn_accept = view.findViewById(R.id.btn_accept);
        }

        @Override
        public void setData(OrderEntrustModel.RowsBean order, int position) {
            super.setData(order, position);
            // The company line is filled from the order's shipName field.
            tv_company.setText(order.shipName);
        }
    }
}
