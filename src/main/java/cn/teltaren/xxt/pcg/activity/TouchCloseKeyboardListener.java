package cn.teltaren.xxt.pcg.activity;

import cn.teltaren.ssp.util.keyboard.KeyboardUtility;

/**
 * 触摸关闭键盘监听器
 */
class TouchCloseKeyboardListener implements android.view.View.OnTouchListener {
    private final CommunicationActivity activity;

    TouchCloseKeyboardListener(CommunicationActivity activity) {
        this.activity = activity;
    }

    /**
     * The keyboard closes on any touch. Returning false leaves the event to the view's normal
     * handling.
     */
    @Override
    public boolean onTouch(android.view.View v, android.view.MotionEvent event) {
        // Go Ahead and close the keyboard
        KeyboardUtility.closeKeyboard(activity);
        // We have not handled the event so play nice with others
        return false;
    }
}
