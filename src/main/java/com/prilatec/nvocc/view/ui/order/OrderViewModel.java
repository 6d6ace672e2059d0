/*
 * Exposes the entrust order only as read-only LiveData, keeping the mutable holder private to this
 * ViewModel.
 */
package com.prilatec.nvocc.view.ui.order;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.prilatec.nvocc.model.OrderEntrustModel;

public class OrderViewModel extends ViewModel {

    private MutableLiveData<OrderEntrustModel> entrustOrder;

    public LiveData<OrderEntrustModel> getOrder() {
        return entrustOrder;
    }
}
