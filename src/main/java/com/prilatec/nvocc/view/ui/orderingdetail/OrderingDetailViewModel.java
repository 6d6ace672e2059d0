/*
 * Lifecycle-scoped ViewModel for the ordering detail screen; it declares no fields or methods.
 */
package com.prilatec.nvocc.view.ui.orderingdetail;

import androidx.lifecycle.ViewModel;

public class OrderingDetailViewModel extends ViewModel {

}
