package app.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A plain spinner: an arc that ProgressHandler turns by angle, once a duration. Its ticks stop when
 * it leaves the window; LoadingDialog starts them again on the next show.
 */
public final class LoadingIndicator extends View {

    boolean running = false;
    boolean resetOnNext = false;
    boolean stopped = false;
    final ProgressHandler handler = new ProgressHandler(this);
    long startTime;
    long duration = 1000L;
    int angle = 0;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public LoadingIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4F);
        paint.setColor(Color.rgb(245, 124, 0));
    }

    /** Called on the first tick after a start: the turn begins again from zero. */
    void restartAnimation() {
        resetOnNext = false;
        stopped = false;
        // Every start begins the arc from the same place.
        angle = 0;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Both flags are dropped so ticks end once the view is gone; the next show has to start
        // them again.
        stopped = true;
        running = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Inset by 2 px, half the 4 px stroke, so the arc's edge is not clipped: a 100 px view
        // draws the arc between 2 and 98.
        bounds.set(2F, 2F, getWidth() - 2F, getHeight() - 2F);
        // Starts at the turned angle; 270 degrees leaves a 90-degree gap, which is what makes the
        // turn visible.
        canvas.drawArc(bounds, angle, 270F, false, paint);
    }
}
