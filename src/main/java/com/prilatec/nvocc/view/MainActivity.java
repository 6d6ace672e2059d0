/*
 * Hosts four tab fragments in one container and switches them on bottom-bar selection by hiding
 * and showing, not replacing. The fragments are created once in onCreate and current tracks the
 * visible one, so showTab can hide it on the next switch. It also starts a ship list fetch at
 * launch.
 */
package com.prilatec.nvocc.view;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.prilatec.nvocc.R;
import com.prilatec.nvocc.base.BaseActivity;
import com.prilatec.nvocc.utils.OrderUtils;
import com.prilatec.nvocc.view.ui.bill.BillFragment;
import com.prilatec.nvocc.view.ui.me.MeFragment;
import com.prilatec.nvocc.view.ui.order.OrderFragment;
import com.prilatec.nvocc.view.ui.task.TaskFragment;

/**
 * Home screen: orders, tasks, bills and me tabs in a bottom navigation bar.
 */
public class MainActivity extends BaseActivity {

    /**
     * Index order matches showTab: 0 orders, 1 tasks, 2 bills, 3 me.
     */
    private Fragment[] fragments;
    private Fragment current;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The ships are kept in Prefs for the grab dialog.
        OrderUtils.getShipList();

        fragments = new Fragment[]{new OrderFragment(), new TaskFragment(), new BillFragment(), MeFragment.newInstance()};
        BottomNavigationView navView = findViewById(R.id.nav_view);
        navView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Any item other than tasks, bills or me, including the orders item, falls to tab
                // 0.
                switch (item.getItemId()) {
                    case R.id.navigation_task:
                        showTab(1);
                        break;
                    case R.id.navigation_bill:
                        showTab(2);
                        break;
                    case R.id.navigation_me:
                        showTab(3);
                        break;
                    default:
                        showTab(0);
                        break;
                }
                // Returning true marks the tapped item as selected in the bar.
                return true;
            }
        });
        // The first call adds the order fragment; current is null then, so nothing is hidden.
        showTab(0);
    }

    /**
     * Shows one tab's fragment and hides the others, so each keeps its state.
     */
    private void showTab(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current != null) {
            transaction.hide(current);
        }
        current = fragments[index];
        // A fragment is added on its first showing only and later just unhidden, so tapping me
        // twice adds the me fragment once.
        if (current.isAdded()) {
            transaction.show(current);
        } else {
            transaction.add(R.id.nav_host_container, current);
        }
        // commit is asynchronous; the switch takes effect on a later main-thread pass.
        transaction.commit();
    }
}
