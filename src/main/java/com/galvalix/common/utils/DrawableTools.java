/*
 * Builds Iconics drawables from a font icon tinted with one color, optionally sized to a square in
 * dp. Each call creates a new drawable.
 */
package com.galvalix.common.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.typeface.IIcon;

/**
 * Drawables of font icons.
 */
public class DrawableTools {

    /**
     * No size is set here, so the caller or the library decides the bounds.
     */
    public static Drawable getIconsDrawable(Context context, IIcon icon, int color) {
        return new IconicsDrawable(context, icon).color(color);
    }

    /**
     * The icon sizeDp square, bounds set.
     */
    public static Drawable getIconsDrawable(Context context, IIcon icon, int color, int sizeDp) {
        return new IconicsDrawable(context, icon).color(color).sizeDp(sizeDp);
    }
}
