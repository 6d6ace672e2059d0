/*
 * Lifecycle-scoped ViewModel for the refuse order screen; it declares no fields or methods.
 */
package com.prilatec.nvocc.view.ui.refuseorder;

import androidx.lifecycle.ViewModel;

public class RefuseOrderViewModel extends ViewModel {
}
