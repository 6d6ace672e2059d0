package com.prilatec.nvocc.view.ui.main;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.prilatec.nvocc.R;

/**
 * A [FragmentStatePagerAdapter] that returns a fragment corresponding to
 * one of the sections/tabs/pages.
 */
public class SectionsPagerAdapter extends FragmentStatePagerAdapter {


    @StringRes
    private int[] TAB_TITLES = new int[]{R.string.tab_order_1, R.string.tab_order_2};
    private final Context mContext;
    /**
     * Pages are built once per adapter and reused, so each tab keeps one fragment instance for the
     * adapter's lifetime.
     */
    private final Fragment[] pages = new Fragment[2];

    public SectionsPagerAdapter(Context context, FragmentManager fm, int type) {
        super(fm);
        mContext = context;
        // Type 1 shows the order tabs (list types 1 and 2); any other value shows the task tabs
        // (list types 3 and 4).
        if (type == 1) {
            TAB_TITLES = new int[]{R.string.tab_order_1, R.string.tab_order_2};
            pages[0] = PlaceholderFragment.newInstance(0).setType(1);
            pages[1] = PlaceholderFragment.newInstance(1).setType(2);
        } else {
            TAB_TITLES = new int[]{R.string.tab_task_1, R.string.tab_task_2};
            pages[0] = PlaceholderFragment.newInstance(0).setType(3);
            pages[1] = PlaceholderFragment.newInstance(1).setType(4);
        }
    }

    @Override
    public Fragment getItem(int position) {
        // getItem is called to instantiate the fragment for the given page.
        return pages[position];
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return mContext.getResources().getString(TAB_TITLES[position]);
    }

    @Override
    public int getCount() {
        // Show 2 total pages.
        return TAB_TITLES.length;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.destroyItem(container, position, object);
        Log.e("echo", "sections:销毁");
    }


    @Override
    public void destroyItem(@NonNull View container, int position, @NonNull Object object) {
        super.destroyItem(container, position, object);
        Log.e("echo", "sections:销毁");
    }
}
