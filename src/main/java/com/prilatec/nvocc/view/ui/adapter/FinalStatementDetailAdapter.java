/*
 * Shows the shipment lines of one settlement as read-only RecyclerView rows. Each row lists load
 * and discharge dates, departure and destination ports, ship, goods, weight, unit price and the
 * formatted cost. onBindViewHolder hands each FinalStatementDetailModel to ViewHolder.setData,
 * which fills the text views. setData on the adapter swaps in a new list and addData appends to
 * the current one, each followed by a full redraw.
 */
package com.prilatec.nvocc.view.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prilatec.nvocc.R;
import com.prilatec.nvocc.model.FinalStatementDetailModel;
import com.prilatec.nvocc.model.OrderStatusModel;

import java.text.DecimalFormat;
import java.util.List;

public class FinalStatementDetailAdapter extends RecyclerView.Adapter<FinalStatementDetailAdapter.ViewHolder> {
    /**
     * Kept by reference. A null list shows zero rows, though addData needs it non-null.
     */
    public List<FinalStatementDetailModel> data;

    public LayoutInflater mLayoutInflater;

    public Context mContext;
    public OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public FinalStatementDetailAdapter(Context context, List<FinalStatementDetailModel> data) {
        mContext = context;
        this.mLayoutInflater = LayoutInflater.from(this.mContext);
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_finalstatement_detail, viewGroup, false));
    }

    public void setData(List<FinalStatementDetailModel> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void addData(List<FinalStatementDetailModel> list) {
        data.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        FinalStatementDetailModel row = data.get(position);
        holder.setData(row, position);
    }

    @Override
    public int getItemCount() {
        if (data != null) {
            return data.size();
        } else {
            return 0;
        }
    }


    /**
     * Looks up the seven text views once per inflated row, so each rebind only sets text.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private DecimalFormat format = new DecimalFormat("#,###.00");
        TextView tv_time;
        TextView tv_port;
        TextView tv_shipname;
        TextView tv_goodName;
        TextView tv_weight;
        TextView tv_price;
        TextView tv_money;
        public LinearLayout ll_order_previcw;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_port = itemView.findViewById(R.id.tv_port);
            tv_shipname = itemView.findViewById(R.id.tv_shipname);
            tv_goodName = itemView.findViewById(R.id.tv_goodName);
            tv_weight = itemView.findViewById(R.id.tv_weight);
            tv_price = itemView.findViewById(R.id.tv_price);
            tv_money = itemView.findViewById(R.id.tv_money);
        }

        public void setData(FinalStatementDetailModel row, int position) {
            // Fields are joined by string concatenation, so a null date or port prints as the text
            // "null". The slash separates the two values in each pair.
            tv_time.setText("装船/卸船日期: " + row.shipmentDate + "/" + row.arrivalDate);
            tv_port.setText("起运港/目的港(航线): " + row.departurePort + "/" + row.destinationPort);
            tv_shipname.setText("船名: " + row.shipName);
            tv_goodName.setText("货物: " + row.goodsName);
            // Weight and unit price are printed in Java's default string form of those fields,
            // with no grouping or fixed decimals, unlike the amount below.
            tv_weight.setText("货物重量(吨): " + row.goodsWeight);
            tv_price.setText("承运单价(运价): " + row.unitPrice);
            // Same zero-prefix rule as the statement list: a carringCost of 0.25 formats as ".25"
            // under "#,###.00" and is shown as "0.25元", while 2500 gives "2,500.00元".
            tv_money.setText("金额: " + (row.carringCost < 1 ? "0" : "") + format.format(row.carringCost) + "元");
        }
    }


    public interface OnItemClickListener {
        void onItemClick(View v, OrderStatusModel.DataBean data);

        void onItemLongClick(View v, OrderStatusModel.DataBean data);
    }
}
