/*
 * Creates a centered text cell for a course table, with its width given in dp and its row height
 * taken from a dimension resource, plus a background drawable and text color. A background of 0
 * falls back to a default drawable, and a width of 0 or less falls back to 60 dp.
 */
package com.talvivia.nanhang.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatra.commonlib.utils.DensityUtils;
import com.talvivia.nanhang.R;

/**
 * 表格自定义的textview
 */
public class CourseTextView extends TextView {

    private int DEFAULT_WEIGHT = 3; 

    private int DEFAULT_WIDTH = 60;

    private int DEFAULT_HEIGHT = 60; 

    public int width = DEFAULT_WIDTH;

    public int height = DEFAULT_HEIGHT;

    public int weight = DEFAULT_WEIGHT;

    private int DEFAULT_BACKGROUND = R.drawable.rect_course_default;

    public int backDrawSrc = DEFAULT_BACKGROUND;

    private String name;

    public CourseTextView(Context context, String name, int backDrawSrc, int width, int height, int textColor) {
        super(context);
        this.name = name;
        // 0 means no drawable was given, so the default stays.
        if (backDrawSrc != 0) {
            this.backDrawSrc = backDrawSrc;
        }

        if (name != null) {
            int px = height * DEFAULT_HEIGHT;
        }

        if (width > 0) {
            this.width = width;
        }

        // The width is converted from dp, while table_item_height is already in pixels; for
        // example, the 60 dp default at density 2.0 gives 120 px.
        ViewGroup.LayoutParams pLayoutParams = new ViewGroup.LayoutParams(DensityUtils.dipTopx(context, this.width),
                getResources().getDimensionPixelSize(R.dimen.table_item_height));

        setLayoutParams(pLayoutParams);
        setBackgroundResource(this.backDrawSrc);
        setGravity(Gravity.CENTER);
        setText(name);

        setTextColor(textColor);
    }
}
