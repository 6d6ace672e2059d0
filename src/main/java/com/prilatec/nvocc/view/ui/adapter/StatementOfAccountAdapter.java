/*
 * Lists account-statement rows as bill cards in a RecyclerView. The adapter keeps the list,
 * inflates item_bill_card for each row, and passes each RowsBean to ViewHolder.setData. That
 * method writes fields of the bean straight into the card's text views, with no number formatting.
 * setData replaces the list and addData appends to it, both followed by a full redraw; the setter
 * stores an OnItemClickListener for the host.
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
import com.prilatec.nvocc.model.OrderStatusModel;
import com.prilatec.nvocc.model.StatementOfAccountModel;

import java.util.List;

public class StatementOfAccountAdapter extends RecyclerView.Adapter<StatementOfAccountAdapter.ViewHolder> {
    /**
     * Stored by reference, so addData also grows the caller's list. A null list yields an empty
     * view through getItemCount, but addData then needs a non-null list.
     */
    public List<StatementOfAccountModel.RowsBean> data;

    public LayoutInflater mLayoutInflater;

    public Context mContext;
    public OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public StatementOfAccountAdapter(Context context, List<StatementOfAccountModel.RowsBean> data) {
        mContext = context;
        this.mLayoutInflater = LayoutInflater.from(this.mContext);
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_bill_card, viewGroup, false));
    }

    public void setData(List<StatementOfAccountModel.RowsBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Appends to the held list and redraws every row; the list must be non-null and support
     * addAll.
     */
    public void addData(List<StatementOfAccountModel.RowsBean> list) {
        data.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        StatementOfAccountModel.RowsBean row = data.get(position);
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
     * Holds the card's views, found once per inflation so that each rebind only sets text.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_orderNo;
        public TextView tv_startCity;
        public TextView tv_endCity;
        public TextView tv_startPort;
        public TextView tv_endPort;
        public TextView tv_startDetail;
        public TextView tv_endDetail;
        public TextView tv_orderType;
        public TextView tv_orderWeightAndPrice;
        public LinearLayout ll_order_previcw;
        public TextView tv_priceNo;
        public TextView tv_priceType;
        public TextView tv_money;
        public TextView tv_company;
        public TextView tv_startTime;
        public TextView tv_endTime;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_orderNo = itemView.findViewById(R.id.tv_orderNo);
            tv_startCity = itemView.findViewById(R.id.tv_startCity);
            tv_endCity = itemView.findViewById(R.id.tv_endCity);
            tv_startPort = itemView.findViewById(R.id.tv_startPort);
            tv_endPort = itemView.findViewById(R.id.tv_endPort);
            tv_startDetail = itemView.findViewById(R.id.tv_startDetail);
            tv_endDetail = itemView.findViewById(R.id.tv_endDetail);
            tv_orderType = itemView.findViewById(R.id.tv_orderType);
            tv_orderWeightAndPrice = itemView.findViewById(R.id.tv_orderWeightAndPrice);
            ll_order_previcw = itemView.findViewById(R.id.ll_order_previcw);
            tv_priceNo = itemView.findViewById(R.id.tv_priceNo);
            tv_priceType = itemView.findViewById(R.id.tv_priceType);
            tv_money = itemView.findViewById(R.id.tv_money);
            tv_company = itemView.findViewById(R.id.tv_company);

        }

        /**
         * Go by the assignments rather than the view names: tv_startCity gets shipperName,
         * tv_endCity gets consigneeName, tv_company gets shipName and tv_priceNo gets consigneeNo.
         */
        public void setData(StatementOfAccountModel.RowsBean row, int position) {
            tv_orderNo.setText(row.charterCode);
            tv_startPort.setText(row.startPort);
            tv_endPort.setText(row.destPort);
            // Province, city and district are joined with "/". A missing part prints as "null"
            // through string concatenation.
            tv_startDetail.setText(row.shipmentProvinceName + "/" + row.shipmentCityName + "/" + row.shipmentDistrictName);
            tv_endDetail.setText(row.arrivalProvinceName + "/" + row.arrivalCityName + "/" + row.arrivalDistrictName);
            tv_orderType.setText(row.goodsName);
            // Weight and cost are concatenated in Java's default string form with the 吨 and 元
            // units. Their decimals therefore follow the field type rather than a format pattern.
            tv_orderWeightAndPrice.setText(row.carringWeight + "吨 / " + row.carringCost + "元");
            tv_company.setText(row.shipName);
            // The "+" sign is added unconditionally in front of money's default string form, with
            // no grouping or fixed decimals.
            tv_money.setText("+" + row.money);
            tv_priceType.setText(row.payTypeName);
            tv_priceNo.setText(row.consigneeNo);
            tv_startCity.setText(row.shipperName);
            tv_endCity.setText(row.consigneeName);
        }
    }


    public interface OnItemClickListener {
        void onItemClick(View v, OrderStatusModel.DataBean data);

        void onItemLongClick(View v, OrderStatusModel.DataBean data);
    }
}
