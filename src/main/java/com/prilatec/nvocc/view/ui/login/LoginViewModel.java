package com.prilatec.nvocc.view.ui.login;

import androidx.lifecycle.ViewModel;

/**
 * Holds no state; any login state must live elsewhere until fields are added here.
 */
public class LoginViewModel extends ViewModel {

}
