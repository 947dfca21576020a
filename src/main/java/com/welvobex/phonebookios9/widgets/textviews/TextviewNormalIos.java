/*
 * A TextView that loads fonts/bold-font.ttf from the app's assets and applies it as its typeface.
 * CustomShapeNum's label and number views are of this type.
 */
package com.welvobex.phonebookios9.widgets.textviews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextviewNormalIos extends TextView {
    public TextviewNormalIos(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setType(context);
    }

    public TextviewNormalIos(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setType(context);
    }

    public TextviewNormalIos(Context context) {
        super(context);
        this.setType(context);
    }

    /**
     * Each instance builds its own Typeface from the asset; if the asset is missing,
     * createFromAsset throws and the view can't be created.
     */
    private void setType(Context context) {
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/bold-font.ttf");
        this.setTypeface(typeface);
    }
}
