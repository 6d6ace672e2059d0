package com.prilatec.nvocc.view.ui.task;

import android.os.Bundle;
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

public class TaskFragment extends Fragment {
    private TaskViewModel taskViewModel;
    /**
     * A weak reference lets the inflated view be reused across view recreation without keeping it
     * alive once nothing else holds it.
     */
    private WeakReference<View> mRoot;

    //在视图被创建时调用
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("echo", "TaskFragment创建");
        // Inflate and wire the pager only when no view is kept or it has been collected.
        // Held strongly here, so a collection between the check and the return can't lose it.
        View root = mRoot == null ? null : mRoot.get();
        if (root == null) {
            taskViewModel = ViewModelProviders.of(this).get(TaskViewModel.class);

            root = inflater.inflate(R.layout.fragment_order, container, false);
            // Type 2 gives the task tabs (accepted and finished).
            SectionsPagerAdapter sectionsPagerAdapter = new SectionsPagerAdapter(getContext(), getChildFragmentManager(), 2);  //viewPage的适配器
            ViewPager viewPager = root.findViewById(R.id.view_pager);
            // A limit of 3 keeps all pages in memory, so switching tabs does not rebuild them.
            viewPager.setOffscreenPageLimit(3);
            viewPager.setAdapter(sectionsPagerAdapter);
            TabLayout tabs = root.findViewById(R.id.tabs);
            tabs.setupWithViewPager(viewPager);
            mRoot = new WeakReference<>(root);
        } else {
            // A reused view may still be attached to its old container; it must be detached before
            // being returned or adding it again fails.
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
        Log.e("echo", "TaskFragment销毁");
    }
}
