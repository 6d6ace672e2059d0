/*
 * Lifecycle-scoped ViewModel for the reset password screen; it declares no fields or methods.
 */
package com.prilatec.nvocc.view.ui.resetpassword;

import androidx.lifecycle.ViewModel;

public class ResetPasswordViewModel extends ViewModel {
}
