/*
 * Text field that shows a clear icon in the right compound-drawable slot only while it has focus
 * and holds text, and empties itself when a touch is released over that slot. Focus and text
 * changes both call updateClearIcon, which compares the slot's current state with the wanted state
 * and swaps the drawable only when they differ.
 */
package com.meldarix.wlhy.vhc.common.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.meldarix.wlhy.vhc.R;

/**
 * 带清除按钮的输入框：有焦点且有内容时右侧显示清除图标，点击清空
 */
public class ClearEditText extends EditText {

    private Drawable mClear;

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Index 2 is the right drawable, so an icon set in XML is reused; otherwise the built-in
        // clear drawable is loaded.
        mClear = getCompoundDrawables()[2];
        if (mClear == null) {
            mClear = context.getResources().getDrawable(R.drawable.w_clear, null);
        }
        // setCompoundDrawables does not size drawables, so bounds must be set here; a square of
        // one line height fits the text row.
        mClear.setBounds(0, 0, getLineHeight(), getLineHeight());
        updateClearIcon();
    }

    private void updateClearIcon() {
        if (mClear == null) {
            return; // 父类构造中设置文字时还未初始化
        }
        boolean visible = hasFocus() && length() > 0;
        Drawable[] d = getCompoundDrawables();
        // The drawables are rewritten only when visibility really changes, not on every keystroke.
        if ((d[2] != null) != visible) {
            setCompoundDrawables(d[0], d[1], visible ? mClear : null, d[3]);
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        updateClearIcon();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getTotalPaddingRight includes the drawable's width, so the hit area is that right strip:
        // on a 300 px wide field with 60 px total right padding, a release at x above 240 clears
        // the text.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getTotalPaddingRight()) {
            setText("");
            // Returning true consumes the release so the superclass does not also handle it.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
