/*
 * A GradientDrawable with rounded corners that is filled with the colour unless outline is set.
 * Stroke width and colour are both kept so that each setter reapplies the pair.
 */
package com.ixvenor.wzb.widget;

import android.graphics.drawable.GradientDrawable;

/** Rounded rectangle for RadiusSelector: an outline or a fill, with one radius or one per corner. */
class RadiusDrawable extends GradientDrawable {
    private int strokeWidth;
    private int strokeColor;

    RadiusDrawable(int radius, boolean outline, int color) {
        setCornerRadius(radius);
        if (!outline) {
            setColor(color);
        }
    }

    void setStrokeWidth(int width) {
        strokeWidth = width;
        setStroke(strokeWidth, strokeColor);
    }

    void setStrokeColor(int color) {
        strokeColor = color;
        setStroke(strokeWidth, strokeColor);
    }

    void setRadius(int radius) {
        setCornerRadius(radius);
    }

    void setRadii(int topLeft, int topRight, int bottomLeft, int bottomRight) {
        // setCornerRadii takes x and y radii per corner, clockwise from top-left, so bottomRight
        // is listed before bottomLeft.
        setCornerRadii(new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft});
    }
}
