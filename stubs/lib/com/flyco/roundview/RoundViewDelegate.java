// Stand-in for the FlycoRoundView library (com.flyco.roundview), which can't be had here:
// draws a view's background as a rounded, optionally stroked GradientDrawable.
package com.flyco.roundview;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

public class RoundViewDelegate {
    private final View view;
    private int backgroundColor = Color.TRANSPARENT;
    private int strokeWidth;
    /**
     * Stroke colour and corner radius are fixed here. The FlycoRoundView library instead reads
     * them from the view's rv_ XML attributes.
     */
    private final int strokeColor = Color.parseColor("#1DB26B");
    private final int cornerRadius = 6;

    public RoundViewDelegate(View view) {
        this.view = view;
        Drawable background = view.getBackground();
        if (background instanceof ColorDrawable) {
            backgroundColor = ((ColorDrawable) background).getColor();
            update();
        }
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
        update();
    }

    /** Stroke width in dp. */
    public void setStrokeWidth(int dp) {
        strokeWidth = dp;
        update();
    }

    private void update() {
        float density = view.getResources().getDisplayMetrics().density;
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(backgroundColor);
        drawable.setCornerRadius(cornerRadius * density);
        drawable.setStroke(Math.round(strokeWidth * density), strokeColor);
        view.setBackground(drawable);
    }
}
