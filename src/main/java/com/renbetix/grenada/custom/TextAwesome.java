/*
 * Sets a font loaded from the app's assets on each instance, whichever of the three constructors
 * creates it. One loaded Typeface is shared by all instances.
 */
package com.renbetix.grenada.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/** A TextView in the Font Awesome font, so the R.string.fa_* glyphs show as icons. */
public class TextAwesome extends TextView {

    /**
     * Static, so the font file is read once, on the first construction, and later instances reuse
     * it.
     */
    private static Typeface typeface;

    public TextAwesome(Context context) {
        super(context);
        init(context);
    }

    public TextAwesome(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TextAwesome(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Null means the font is not loaded yet, so only the first instance to get here reads the
        // asset.
        if (typeface == null)
            typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), "fonts/fontawesome-webfont.ttf");
        setTypeface(typeface);
    }
}
