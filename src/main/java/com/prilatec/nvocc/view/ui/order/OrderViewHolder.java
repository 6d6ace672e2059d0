/*
 * Finds the shared order views once per inflated row and fills them from a RowsBean. Any layout
 * used with it must contain every id looked up here; a missing id leaves that field null, and
 * setData then throws when it writes to it.
 */
package com.prilatec.nvocc.view.ui.order;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prilatec.nvocc.R;
import com.prilatec.nvocc.model.OrderEntrustModel;

public class OrderViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout ll_order_previcw;
    public TextView tv_orderNo;
    public TextView tv_startCity;
    public TextView tv_startPort;
    public TextView tv_startTime;
    public TextView tv_startDetail;
    public TextView tv_endCity;
    public TextView tv_endPort;
    public TextView tv_endTime;
    public TextView tv_endDetail;
    public TextView tv_orderType;
    public TextView tv_orderWeightAndPrice;

    /**
     * Builds a plain holder with no extra views, for layouts that show only the shared fields.
     */
    public static OrderViewHolder getInstance(View view) {
        return new OrderViewHolder(view);
    }

    public OrderViewHolder(View view) {
        super(view);
        tv_orderNo = view.findViewById(R.id.tv_orderNo);
        tv_startCity = view.findViewById(R.id.tv_startCity);
        tv_endCity = view.findViewById(R.id.tv_endCity);
        tv_startPort = view.findViewById(R.id.tv_startPort);
        tv_endPort = view.findViewById(R.id.tv_endPort);
        tv_startDetail = view.findViewById(R.id.tv_startDetail);
        tv_startTime = view.findViewById(R.id.tv_startTime);
        tv_endDetail = view.findViewById(R.id.tv_endDetail);
        tv_endTime = view.findViewById(R.id.tv_endTime);
        tv_orderType = view.findViewById(R.id.tv_orderType);
        tv_orderWeightAndPrice = view.findViewById(R.id.tv_orderWeightAndPrice);
        ll_order_previcw = view.findViewById(R.id.ll_order_previcw);
    }

    public void setData(OrderEntrustModel.RowsBean order, int pos) {
        tv_orderNo.setText(order.code);
        tv_startCity.setText(order.shipperName);
        tv_endCity.setText(order.consigneeName);
        tv_startPort.setText(order.startPort);
        tv_endPort.setText(order.destPort);
        // Joins province, city and district with slashes, for example "A/B/C". A null part shows
        // up as the text "null" through string concatenation.
        tv_startDetail.setText(order.shipmentProvinceName + "/" + order.shipmentCityName + "/" + order.shipmentDistrictName);
        tv_startTime.setText(order.shipmentDate);
        tv_endDetail.setText(order.arrivalProvinceName + "/" + order.arrivalCityName + "/" + order.arrivalDistrictName);
        tv_endTime.setText(order.arrivalDate);
        tv_orderType.setText(order.goodsName);
        // Weight and money are shown with unit suffixes; for example, carringWeight 30 and
        // getMoney() 1200 give "30吨 / 1200元".
        tv_orderWeightAndPrice.setText(order.carringWeight + "吨 / " + order.getMoney() + "元");
    }
}
