package com.prilatec.nvocc.view.ui.order;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.prilatec.nvocc.R;
import com.prilatec.nvocc.view.ui.main.SectionsPagerAdapter;
import com.google.android.material.tabs.TabLayout;

import java.lang.ref.WeakReference;

/**
 * Hosts the order tabs and keeps its root view across view recreation while the view is still
 * reachable.
 */
public class OrderFragment extends Fragment {

    private OrderViewModel orderViewModel;
    private WeakReference<View> mRoot;
    private SectionsPagerAdapter sectionsPagerAdapter;
    private Parcelable state;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The root is held weakly, so after collection it is rebuilt from scratch along with the
        // pager adapter. Held strongly here, so a collection between the check and the return
        // can't lose it.
        View root = mRoot == null ? null : mRoot.get();
        if (root == null) {
            Log.e("echo", "mRoot == null");
            orderViewModel =
                    ViewModelProviders.of(this).get(OrderViewModel.class);
            root = inflater.inflate(R.layout.fragment_order, container, false);
            sectionsPagerAdapter = new SectionsPagerAdapter(getContext(), getChildFragmentManager(), 1);
            ViewPager viewPager = root.findViewById(R.id.view_pager);
            // Keeps up to three pages on each side alive so switching tabs does not recreate them.
            viewPager.setOffscreenPageLimit(3);
            viewPager.setAdapter(sectionsPagerAdapter);
            TabLayout tabs = root.findViewById(R.id.tabs);
            tabs.setupWithViewPager(viewPager);
            mRoot = new WeakReference<>(root);
        } else {
            // Reuse the cached root view: detach it from its old parent before returning it
            Log.e("echo", "mRoot != null");
            // Restores pager state saved in onDestroy; the state stays null if the fragment was
            // never destroyed.
            sectionsPagerAdapter.restoreState(state, getClass().getClassLoader());
            // A view can have only one parent, so it must be removed from the old container before
            // being returned again.
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
        }
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (sectionsPagerAdapter != null) {
            // Saved here so a later onCreateView on this same instance can restore it.
            state = sectionsPagerAdapter.saveState();
        }
    }
}
