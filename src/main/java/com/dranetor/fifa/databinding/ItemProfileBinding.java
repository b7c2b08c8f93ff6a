/*
 * Holds the four views of an item_profile row as final fields: selection icon, rounded root, delay
 * text and line name. The subclass passes them in through the protected constructor, together with
 * the binding component, root view and field count that ViewDataBinding takes, so callers reach
 * each view without a lookup.
 */
package com.dranetor.fifa.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.flyco.roundview.RoundRelativeLayout;

/**
 * Generated-style binding of item_profile: the views its implementation binds.
 */
public abstract class ItemProfileBinding extends ViewDataBinding {
    @NonNull
    public final ImageView imgSelect;

    @NonNull
    public final RoundRelativeLayout rlRoot;

    @NonNull
    public final TextView tvDelay;

    @NonNull
    public final TextView tvProfile;

    protected ItemProfileBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView imgSelect, RoundRelativeLayout rlRoot, TextView tvDelay, TextView tvProfile) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imgSelect = imgSelect;
        this.rlRoot = rlRoot;
        this.tvDelay = tvDelay;
        this.tvProfile = tvProfile;
    }
}
