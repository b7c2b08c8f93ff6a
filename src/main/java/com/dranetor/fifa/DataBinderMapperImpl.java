/*
 * Builds the binding for the app's one data-bound layout, item_profile, and maps that layout's
 * root tag back to its id. A view must carry the tag "layout/item_profile_0" to get an
 * ItemProfileBindingImpl. Any other layout id or tag gets null or 0, meaning this mapper has no
 * binding for it.
 */
package com.dranetor.fifa;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dranetor.fifa.databinding.ItemProfileBindingImpl;

/**
 * Generated-style glue: maps the app's one bound layout, item_profile, to its binding.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (layoutId == R.layout.item_profile) {
            // Only a root tagged exactly "layout/item_profile_0" is bound; a null or different tag
            // reaches the exception, which reports the tag it received.
            if ("layout/item_profile_0".equals(view.getTag())) {
                return new ItemProfileBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_profile is invalid. Received: " + view.getTag());
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // No multi-root layout is mapped, so this always answers null.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        return "layout/item_profile_0".equals(tag) ? R.layout.item_profile : 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Only local id 0 has a name, "_all"; every other id gives null.
        return localId == 0 ? "_all" : null;
    }
}
