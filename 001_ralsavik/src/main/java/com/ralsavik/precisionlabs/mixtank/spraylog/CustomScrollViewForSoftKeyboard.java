/*
 * Treats a drop in this scroll view's height as the soft keyboard opening and a rise from a
 * nonzero height as it closing, and reports each change to the registered KeyboardStateListener
 * before ScrollView handles the resize.
 */
package com.ralsavik.precisionlabs.mixtank.spraylog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class CustomScrollViewForSoftKeyboard extends ScrollView{

    private KeyboardStateListener keyboardStateListener;

    public CustomScrollViewForSoftKeyboard(Context context) {
        super(context);
    }

    public CustomScrollViewForSoftKeyboard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomScrollViewForSoftKeyboard(Context context, AttributeSet attrs){
        super(context,attrs);
    }

    public void setOnKeyboardStateChangeListener(KeyboardStateListener keyboardStateListener){
        this.keyboardStateListener = keyboardStateListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        // The first layout reports oldh as 0, so the oldh > 0 test keeps the initial sizing from
        // being reported as a close. For example, a change from 1800 to 1000 reports shown, and a
        // change from 1000 back to 1800 reports hidden.
        if (oldh > h) {
            keyboardStateListener.keyboardStateChanged(true);
        } else if (oldh > 0 && h > oldh) {
            keyboardStateListener.keyboardStateChanged(false);
        }

        super.onSizeChanged(w, h, oldw, oldh);

    }
}
