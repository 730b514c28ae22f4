/*
 * Keeps an image view at a fixed aspect ratio: when both public fields hold positive values, the
 * height is derived from the given width. When either field is zero or negative, normal ImageView
 * measuring applies.
 */
package com.renbetix.grenada.staggeredgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An ImageView whose height follows its width in the ratio mHeight / mWidth. */
public class STGVImageView extends ImageView {

    public int mWidth = 0;
    public int mHeight = 0;

    public STGVImageView(Context context) {
        super(context);
    }

    public STGVImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public STGVImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mWidth <= 0 || mHeight <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The height spec is ignored. Integer division truncates, so width 300 with mWidth 400 and
        // mHeight 600 gives 300 * 600 / 400 = 450.
        setMeasuredDimension(width, width * mHeight / mWidth);
    }
}
