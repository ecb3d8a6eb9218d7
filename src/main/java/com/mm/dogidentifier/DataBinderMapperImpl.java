/*
 * Maps the app's two data-bound layouts to their binding classes, both by layout id and by the tag
 * on a layout's root view. The androidx DataBinderMapperImpl adds it with addMapper.
 */
package com.mm.dogidentifier;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.mm.dogidentifier.databinding.ActivityResultBindingImpl;
import com.mm.dogidentifier.databinding.InAppDialogLayoutBindingImpl;

import java.util.Collections;
import java.util.List;

/**
 * Maps each data-bound layout of the app, by its id and by its root tag, to its binding class.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Builds the binding for the view, chosen only by the id passed in. Any other id returns null.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (layoutId == R.layout.in_app_dialog_layout) {
            return new InAppDialogLayoutBindingImpl(component, view);
        }
        if (layoutId == R.layout.activity_result) {
            return new ActivityResultBindingImpl(component, view);
        }
        return null;
    }

    /**
     * The array form is for layouts with several root views; it has no match here and returns
     * null.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    /**
     * Tags look like "layout/activity_result_0", where _0 is the root view. An unknown tag yields
     * 0, which is never a valid resource id.
     */
    @Override
    public int getLayoutId(String tag) {
        if ("layout/in_app_dialog_layout_0".equals(tag)) {
            return R.layout.in_app_dialog_layout;
        }
        if ("layout/activity_result_0".equals(tag)) {
            return R.layout.activity_result;
        }
        return 0;
    }

    /**
     * No BR variable names are mapped, so every id gives null.
     */
    @Override
    public String convertBrIdToString(int id) {
        return null;
    }

    /**
     * There are no further mappers to merge.
     */
    @Override
    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
