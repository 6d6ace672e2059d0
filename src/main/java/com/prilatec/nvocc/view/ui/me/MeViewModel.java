/*
 * Holds the fixed four-row action list for the "me" screen as LiveData. It is built lazily on the
 * first getActions call, so later calls return the same instance for as long as the ViewModel
 * lives.
 */
package com.prilatec.nvocc.view.ui.me;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.prilatec.nvocc.model.MeAction;

import java.util.ArrayList;
import java.util.List;

public class MeViewModel extends ViewModel {

    private MutableLiveData<List<MeAction>> actions;

    public MutableLiveData<List<MeAction>> getActions() {
        if (actions == null) {
            initActions();
        }
        return actions;
    }

    private void initActions() {
        actions = new MutableLiveData<>();
        List<MeAction> tmpActions = new ArrayList<>();
        // Row order must match the icon switch in MeActionAdapter and the position checks in
        // MeFragment's click listener.
        tmpActions.add(new MeAction(1, "资料认证", 2, ""));
        tmpActions.add(new MeAction(1, "船舶认证", 1, ""));
        tmpActions.add(new MeAction(1, "收款资料", 0, ""));
        tmpActions.add(new MeAction(1, "设置", 0, ""));
        actions.setValue(tmpActions);
    }
}
