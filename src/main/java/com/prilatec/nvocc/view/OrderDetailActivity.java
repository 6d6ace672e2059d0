/*
 * Builds one multi-line text of an order's fields from the RowsBean passed as the serializable
 * "data" extra and shows it in a single TextView.
 */
package com.prilatec.nvocc.view;

import android.os.Bundle;
import android.widget.TextView;

import com.prilatec.nvocc.R;
import com.prilatec.nvocc.base.BaseActivity;
import com.prilatec.nvocc.model.OrderEntrustModel;

/**
 * Shows the fields of the order in the "data" extra.
 */
public class OrderDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        setToolbar();
        mToolbar.setTitle("订单详情");
        // The extra must be present and be a RowsBean, as the cast and the field reads below rely
        // on both. Fields are joined by string concatenation, so a null field shows as the text
        // "null"; only shipName and remark are replaced with "".
        OrderEntrustModel.RowsBean bean = (OrderEntrustModel.RowsBean) getIntent().getSerializableExtra("data");
        ((TextView) findViewById(R.id.tv_detail)).setText("订单号: " + bean.code
                + "\n货物: " + bean.goodsName + " / " + bean.goodsTypeName
                + "\n重量/运费: " + bean.carringWeight + "吨 / " + bean.getMoney() + "元"
                + "\n\n发货方: " + bean.shipperName
                + "\n联系人: " + bean.shipperContact + " " + bean.shipperTelephone
                + "\n起运港: " + bean.startPort
                + "\n装货地址: " + bean.shipmentProvinceName + "/" + bean.shipmentCityName + "/" + bean.shipmentDistrictName + "/" + bean.loadingAddress
                + "\n装货日期: " + bean.shipmentDate
                + "\n\n收货方: " + bean.consigneeName
                + "\n联系人: " + bean.consigneeContact + " " + bean.consigneeTelephone
                + "\n目的港: " + bean.destPort
                + "\n卸货地址: " + bean.arrivalProvinceName + "/" + bean.arrivalCityName + "/" + bean.arrivalDistrictName + "/" + bean.unloadingAddress
                + "\n到货日期: " + bean.arrivalDate
                + "\n\n船名: " + (bean.shipName == null ? "" : bean.shipName)
                + "\n备注: " + (bean.remark == null ? "" : bean.remark));
    }
}
