// Stand-in for chaychan's BottomBarItem: one tab of a BottomBarLayout, an icon above a title. The
// layout gives them with android:src, android:text, android:textColor and android:textSize; a
// state-list icon and colour show the selected state, which the bar sets with setSelected.
package com.chaychan.library;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Reads only the framework attributes src, text, textColor and textSize, unlike the library's
 * BottomBarItem, which takes its own attributes such as iconNormal, iconSelected, itemText and
 * textColorNormal and can also show an unread count.
 */
public class BottomBarItem extends LinearLayout {

    /** Sorted by id, as obtainStyledAttributes requires. */
    private static final int[] ATTRS = {
            android.R.attr.textSize,
            android.R.attr.textColor,
            android.R.attr.src,
            android.R.attr.text,
    };
    private static final int ATTR_TEXT_SIZE = 0;
    private static final int ATTR_TEXT_COLOR = 1;
    private static final int ATTR_SRC = 2;
    private static final int ATTR_TEXT = 3;

    public BottomBarItem(Context context) {
        this(context, null);
    }

    public BottomBarItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomBarItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setClickable(true);

        ImageView icon = new ImageView(context);
        TextView title = new TextView(context);
        title.setSingleLine(true);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS, defStyleAttr, 0);
        Drawable drawable = a.getDrawable(ATTR_SRC);
        if (drawable != null) {
            icon.setImageDrawable(drawable);
        }
        title.setText(a.getText(ATTR_TEXT));
        ColorStateList color = a.getColorStateList(ATTR_TEXT_COLOR);
        if (color != null) {
            title.setTextColor(color);
        }
        if (a.hasValue(ATTR_TEXT_SIZE)) {
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    a.getDimensionPixelSize(ATTR_TEXT_SIZE, 0));
        }
        a.recycle();

        addView(icon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }
}
