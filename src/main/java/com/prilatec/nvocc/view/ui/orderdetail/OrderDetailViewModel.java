/*
 * Lifecycle-scoped ViewModel for the order detail screen; it declares no fields or methods.
 */
package com.prilatec.nvocc.view.ui.orderdetail;

import androidx.lifecycle.ViewModel;

public class OrderDetailViewModel extends ViewModel {

}
