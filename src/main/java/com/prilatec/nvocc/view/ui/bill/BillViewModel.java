package com.prilatec.nvocc.view.ui.bill;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Holds a fixed label; the value is set once in the constructor and never changed afterwards.
 */
public class BillViewModel extends ViewModel {

    private MutableLiveData<String> mText;

    /**
     * setValue requires the main thread, so the ViewModel must be built there.
     */
    public BillViewModel() {
        mText = new MutableLiveData<>();
        mText.setValue("This is Bill fragment");
    }

    public LiveData<String> getText() {
        return mText;
    }
}
