package com.ralsavik.precisionlabs.mixtank.spraylog;

/**
 * Callback for the soft keyboard state that CustomScrollViewForSoftKeyboard infers from size
 * changes.
 */
public interface KeyboardStateListener {

    /**
     * Get the state of soft keyboard
     *
     * @param isKeyboardShown : True if it is visible
     */
    void keyboardStateChanged(boolean isKeyboardShown);

}
