/*
 * Drives a loading indicator's rotation: each message 0 computes the angle from elapsed time over
 * the indicator's duration, triggers a redraw and, unless the indicator is stopped, queues the
 * next tick 10 ms later.
 */
package app.dialog;

import android.os.Handler;
import android.os.Message;

final class ProgressHandler extends Handler {

    private LoadingIndicator owner;

    ProgressHandler(LoadingIndicator loadingindicator) {
        owner = loadingindicator;
    }

    @Override
    public final void handleMessage(Message message) {
        if (owner.resetOnNext) {
            owner.startTime = System.currentTimeMillis();
            owner.restartAnimation();
        }
        // fraction is the part of duration that has passed, e.g. 250 ms of 1000 gives 0.25 and an
        // angle of 90.
        float fraction = (float) (System.currentTimeMillis() - owner.startTime) / owner.duration;
        // Clearing queued ticks keeps at most one pending even if several starts overlap.
        removeMessages(0);
        // Past one full duration the cycle restarts at angle 0 from the current time.
        if (fraction > 1.0F) {
            owner.startTime = System.currentTimeMillis();
            owner.angle = 0;
        } else {
            owner.angle = (int) (fraction * 360F);
        }
        owner.postInvalidate();
        if (!owner.stopped)
            sendEmptyMessageDelayed(0, 10L);
    }
}
