/*
 * A pager adapter over a changeable list of BaseFragment pages; pages can be appended, inserted,
 * removed or replaced at runtime. Each change calls notifyDataSetChanged. getItemPosition and
 * getItemId then let the pager tell kept pages from dropped ones: a fragment still in the list
 * reports its current index, and any other reports POSITION_NONE. Item ids come from each
 * fragment's hashCode rather than from its position.
 */
package com.velreren.youxi.common.ui.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.velreren.youxi.common.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

//继承于FragmentPagerAdapter
public class DynamicFragmentPagerAdapter extends FragmentPagerAdapter {
    /**
     * This constructor starts with an empty page list and leaves fragmentManager null.
     */
    public DynamicFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    //要加载的Fragment列表
    private List<BaseFragment> fragments = new ArrayList<>();
    private FragmentManager fragmentManager;

    public void removeFragment(BaseFragment fragment) {
        this.fragments.remove(fragment);
        notifyDataSetChanged();
    }

    public void addFragmentAt(int index, BaseFragment fragment) {
        this.fragments.add(index, fragment);
        notifyDataSetChanged();
    }

    public void addFragment(BaseFragment fragment) {
        this.fragments.add(fragment);
        notifyDataSetChanged();
    }

    public void removeFragmentAt(int index) {
        this.fragments.remove(index);
        notifyDataSetChanged();
    }

    public List<BaseFragment> getFragments() {
        return fragments;
    }

    public void setFragments(List<BaseFragment> fragmentList) {
        fragments.clear();
        // Entries are copied into the adapter's own list, so later changes to fragmentList do not
        // reach the pager.
        for (int i = 0; i < fragmentList.size(); i++) {
            fragments.add(fragmentList.get(i));
        }
        notifyDataSetChanged();
    }


    public DynamicFragmentPagerAdapter(FragmentManager fm, @NonNull List<BaseFragment> fragmentList) {
        super(fm);
        fragmentManager = fm;
        for (BaseFragment baseFragment : fragmentList) {
            fragments.add(baseFragment);
        }

    }


    @Override// 获取数量
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id follows the fragment object, so a page that moves to another index keeps its id.
        // FragmentPagerAdapter can then find the existing fragment instead of asking getItem for a
        // new one at that position.
        return fragments.get(position).hashCode();
    }

    @Override
    public int getItemPosition(Object object) {
        if (object instanceof Fragment) {
            int index = fragments.indexOf(object);
            // POSITION_NONE tells the pager to destroy the page of a fragment that is no longer in
            // the list.
            if (index == -1) {
                return POSITION_NONE;
            }
            return index;
        }
        return super.getItemPosition(object);
    }
}
