/*
 * A pager adapter that shows pages straight from a caller-supplied list of BaseFragment
 * subclasses.
 */
package com.velreren.youxi.common.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.velreren.youxi.common.base.BaseFragment;

import java.util.List;

public class FragmentListPagerAdapter<T extends BaseFragment> extends FragmentPagerAdapter {
    private List<T> fragments;

    public FragmentListPagerAdapter(FragmentManager fm, List<T> list) {
        super(fm);
        // The adapter keeps the caller's list itself, not a copy, so the caller must call
        // notifyDataSetChanged after changing it; a null list gives zero pages.
        this.fragments = list;
    }

    @Override
    public int getCount() {
        return fragments != null ? fragments.size() : 0;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return super.getPageTitle(position);
    }
}
