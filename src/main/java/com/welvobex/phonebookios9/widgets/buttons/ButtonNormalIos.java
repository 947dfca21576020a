/*
 * A Button that loads fonts/bold-font.ttf from the app's assets and applies it as its typeface,
 * whichever of its three constructors runs.
 */
package com.welvobex.phonebookios9.widgets.buttons;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

public class ButtonNormalIos extends Button {
    public ButtonNormalIos(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setType(context);
    }

    public ButtonNormalIos(Context context, AttributeSet attrs) {
        super(context, attrs);
        setType(context);
    }

    public ButtonNormalIos(Context context) {
        super(context);
        setType(context);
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
