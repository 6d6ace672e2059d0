package com.prilatec.nvocc.view.ui.main;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Holds the page index of one list tab.
 */
public class PageViewModel extends ViewModel {

    private MutableLiveData<Integer> mIndex = new MutableLiveData<>();

    public void setIndex(int index) {
        // LiveData.setValue has to be called on the main thread.
        mIndex.setValue(index);
    }
}
