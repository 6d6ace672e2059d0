/*
 * Holds entrust order data for the task screen and exposes it through getOrder.
 */
package com.prilatec.nvocc.view.ui.task;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.prilatec.nvocc.model.OrderEntrustModel;

public class TaskViewModel extends ViewModel {

    private MutableLiveData<OrderEntrustModel> entrustOrder;

    //获取订单列表数据
    public LiveData<OrderEntrustModel> getOrder() {
        // Returned as LiveData, so callers can observe the value but cannot set it.
        return entrustOrder;
    }

}
