/*
 * An ImageView whose height is measured from its own width spec, so it lays out as a square as
 * wide as its parent allows.
 */
package com.talvinor.kohlrabicalculator.Layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImageViewSquareWidth extends ImageView{
    public ImageViewSquareWidth(Context context) {
        super(context);
    }

    public ImageViewSquareWidth(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageViewSquareWidth(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * With a width spec of exactly 200 px, the height is resolved against that same spec, giving a
     * 200 x 200 view; the height the layout asked for is ignored.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure height with the width spec so the view stays square
        super.onMeasure(widthMeasureSpec,widthMeasureSpec);
    }
}
