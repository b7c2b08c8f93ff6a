// Stand-in for the XPopup library (com.lxj.xpopup), which can't be had here:
// a popup whose content sits in a container centred over the dim background.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class CenterPopupView extends BasePopupView {

    public CenterPopupView(Context context) {
        super(context);
    }

    @Override
    void initPopupContent() {
        FrameLayout container = new FrameLayout(getContext());
        // Clickable so that clicks on the content are not taken as clicks outside.
        container.setClickable(true);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        int margin = Math.round(24 * getResources().getDisplayMetrics().density);
        lp.leftMargin = margin;
        lp.rightMargin = margin;
        addView(container, lp);
        createContent(container);
    }

    /** Puts the popup's content into the container; by default inflates getImplLayoutId(). */
    protected void createContent(FrameLayout container) {
        if (getImplLayoutId() != 0) {
            LayoutInflater.from(getContext()).inflate(getImplLayoutId(), container, true);
        }
    }
}
