/*
 * Rejects fast repeat clicks: returns true for a call within 700 ms of the last accepted one, and
 * only accepted calls move that time forward.
 */
package cn.teltaren.ssp.xxtUitl.customView;

public class BtnClickUtils {
    private static long mLastClickTime = 0;

    private BtnClickUtils() {
    }

    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - mLastClickTime;
        if (0 < timeD && timeD < 700) {
            return true;
        }
        mLastClickTime = time;
        return false;
    }
}
