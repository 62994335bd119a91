/*
 * Maps data binding layout ids and tags for this module, together with the dependency mappers to
 * consult. Its own layout and tag tables are empty, so both getDataBinder methods return null and
 * getLayoutId returns 0. collectDependencies hands back the library mappers that resolve their own
 * layouts.
 */
package com.velreren.todo;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * SparseIntArray.get returns 0 for a missing key, so while this table is empty the tag checks
     * below are false for every layout id.
     */
    private static final SparseIntArray TAGGED_LAYOUTS = new SparseIntArray(0);

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        if (TAGGED_LAYOUTS.get(layoutId) > 0) {
            if (view.getTag() == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // A null or empty array returns before views[0] is read, so no index exception can occur
        // here.
        if (views == null || views.length == 0) {
            return null;
        }
        if (TAGGED_LAYOUTS.get(layoutId) > 0) {
            if (views[0].getTag() == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        // An unknown tag is not in the map and falls through to 0, the same result as a null tag.
        Integer tmpVal = TagIds.IDS.get(tag);
        return tmpVal == null ? 0 : tmpVal.intValue();
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Only id 0 is registered, so every other id yields null from the SparseArray.
        return LocalIdNames.NAMES.get(localId);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Initial capacity 5 matches the five library mappers added below.
        ArrayList<DataBinderMapper> mappers = new ArrayList<DataBinderMapper>(5);
        mappers.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        mappers.add(new me.goldze.mvvmhabit.DataBinderMapperImpl());
        mappers.add(new me.tatarka.bindingcollectionadapter2.DataBinderMapperImpl());
        mappers.add(new me.tatarka.bindingcollectionadapter2.recyclerview.DataBinderMapperImpl());
        mappers.add(new me.tatarka.bindingcollectionadapter2.viewpager2.DataBinderMapperImpl());
        return mappers;
    }

    private static class LocalIdNames {
        static final SparseArray<String> NAMES = new SparseArray<String>(1);
        static {
            // Id 0 is the binding id named "_all".
            NAMES.put(0, "_all");
        }
    }

    private static class TagIds {
        static final HashMap<String, Integer> IDS = new HashMap<String, Integer>(0);
    }
}
