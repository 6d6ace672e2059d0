/*
 * Adapter for orders offered for grabbing. It inflates item_order_rob and adds a single rob button
 * to the shared order fields. The button and the inherited preview tap both call onItemClick with
 * the same row, so a listener can tell them apart only by the view it receives.
 */
package com.prilatec.nvocc.view.ui.order;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.prilatec.nvocc.R;
import com.prilatec.nvocc.model.OrderEntrustModel;

import java.util.List;

public class OrderRobAdapter extends OrderAdapter<OrderRobAdapter.OrderRobViewHolder> {
    public OrderRobAdapter(Context context, List<OrderEntrustModel.RowsBean> data) {
        super(context, data);
    }

    @NonNull
    @Override
    public OrderRobViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new OrderRobViewHolder(
                mLayoutInflater.inflate(R.layout.item_order_rob,
                        parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final OrderRobViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        // The handler is reattached on each bind, replacing the one set for whatever row this
        // holder showed before.
        holder.btn_rob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, data.get(position));
                }
            }
        });
    }

    public static class OrderRobViewHolder extends OrderViewHolder {
        public Button btn_rob;

        public OrderRobViewHolder(View view) {
            super(view);
            btn_rob = view.findViewById(R.id.btn_rob);
        }

        /**
         * Adds nothing beyond the base binding; the rob button has no text set from the order.
         */
        @Override
        public void setData(OrderEntrustModel.RowsBean order, int position) {
            super.setData(order, position);
        }
    }
}
