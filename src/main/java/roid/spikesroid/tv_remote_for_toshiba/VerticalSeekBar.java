/*
 * A seek bar that is laid out, drawn and touched vertically, with progress rising toward the top.
 * Measuring and resizing swap width and height, and drawing rotates the canvas so the base
 * horizontal bar fills the tall view. Touch handling here turns the finger's Y position into
 * progress and calls the single stored listener for start, change and stop, while setting
 * ShareMedia.Flags.dragging. The listener is called without a null check, so it must be set before
 * touches or before setProgressAndThumb changes the value.
 */
package roid.spikesroid.tv_remote_for_toshiba;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class VerticalSeekBar extends AppCompatSeekBar{

    private int lastProgress = 0;

    public VerticalSeekBar(Context context) {
        super(context);
    }
    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onDraw(Canvas c) {
        // Rotating by -90 and shifting by -height maps the base class's horizontal drawing onto
        // the vertical view.
        c.rotate(-90);
        c.translate(-getHeight(),0);

        super.onDraw(c);
    }

    public synchronized int getMaximum() {
        return getMax();

    }

    public synchronized void setMaximum(int maximum) {
        setMax(maximum);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The specs are passed swapped, and the result is swapped back, so the base bar measures
        // as if horizontal.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Returning false leaves events on a disabled bar unconsumed.
        if (!isEnabled()) {
            return false;
        }

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                // ShareMedia.Flags.dragging is 1 only while a drag is in progress.
                ShareMedia.Flags.dragging = 1;
                changeListener.onStartTrackingTouch(this);
                setPressed(true);
                setSelected(true);
                break;
            case MotionEvent.ACTION_MOVE:
                super.onTouchEvent(event);

                // The top is max and the bottom 0: with max 100, height 400 and y 100, progress is
                // 100 - 25 = 75; the checks below clamp touches above or below the bar.
                int progress = getMax() - (int) ((getMax() * event.getY()) / getHeight());
                if (progress < 0)
                    progress = 0;
                if (progress > getMax())
                    progress = getMax();
                setProgress(progress);
                // The listener fires only when the value actually changes.
                if(progress!=lastProgress) {
                    lastProgress = progress;
                    changeListener.onProgressChanged(this, progress, true);
                }


                        // Update progress bar
                // Re-runs the rotated size handling so the thumb is redrawn at the new progress.
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                setPressed(true);
                setSelected(true);
                // lastProgress already equals progress here, so this call sends no second
                // callback.
                setProgressAndThumb(lastProgress);
                break;

            case MotionEvent.ACTION_UP:
                ShareMedia.Flags.dragging = 0;
                changeListener.onStopTrackingTouch(this);
                setPressed(false);
                setSelected(false);
                break;

            // Cancel only clears the pressed and selected states.
            case MotionEvent.ACTION_CANCEL:
                super.onTouchEvent(event);
                setPressed(false);
                setSelected(false);
                break;
        }
        // Returns true for every action while enabled, so the rest of the gesture keeps arriving
        // here.
        return true;
    }

    /**
     * Kept here and not handed to the base class.
     */
    private OnSeekBarChangeListener changeListener;

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.changeListener = listener;

    }

    /**
     * Sets progress from code and redraws the thumb, reporting to the listener with fromUser true
     * only when the value differs from lastProgress.
     */
    public synchronized void setProgressAndThumb(int progress) {

            setProgress(progress);
            onSizeChanged(getWidth(), getHeight(), 0, 0);
            if (progress != lastProgress) {
                lastProgress = progress;
                changeListener.onProgressChanged(this, progress, true);
            }
    }

}
