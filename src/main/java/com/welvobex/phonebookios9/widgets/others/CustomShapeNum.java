/*
 * A FrameLayout that inflates custom_shape_num into itself and fills two bold text views from XML
 * attributes. The label attribute goes to one view and the number attribute to the other, each in
 * upper case, and the number view gets the numpress drawable as its background.
 */
package com.welvobex.phonebookios9.widgets.others;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.welvobex.phonebookios9.R;
import com.welvobex.phonebookios9.widgets.textviews.TextviewNormalIos;

public class CustomShapeNum extends FrameLayout {

    private TextviewNormalIos btnCustomShape;
    private TextviewNormalIos txvCustomShape;

    /**
     * Unlike the other two constructors, this one skips init, so no child layout is inflated and
     * both fields stay null.
     */
    public CustomShapeNum(Context context) {
        super(context);
    }

    public CustomShapeNum(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public CustomShapeNum(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        final LayoutInflater inflater = (LayoutInflater) context .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (inflater != null) {
            inflater.inflate(R.layout.custom_shape_num, this);

            btnCustomShape = (TextviewNormalIos) findViewById(R.id.btn_custom_shape);
            txvCustomShape = (TextviewNormalIos) findViewById(R.id.txv_custom_shape);

            // Attributes are read from the CustomShapeNum styleable, with defStyle as the default
            // style attribute; recycle follows once both strings have been copied out.
            final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomShapeNum, defStyle, 0);

            String strText = a.getString(R.styleable.CustomShapeNum_label);
            String strNum = a.getString(R.styleable.CustomShapeNum_number);
            a.recycle();

            // Both label and number must be set in XML, since getString returns null for an absent
            // attribute and toUpperCase would then throw.
            txvCustomShape.setText(strText.toUpperCase());
            btnCustomShape.setText(strNum.toUpperCase());

            // Applies the numpress drawable only to the number view, not to the label.
            btnCustomShape.setBackgroundDrawable(context.getResources()
                    .getDrawable(R.drawable.numpress));
        }
    }
}
