/*
 * Draggable image shown as its own window through WindowManager, with the same touch handling as
 * the frame variant plus image switching and two timers. A down event cancels both the hide and
 * show timers, and a move beyond 5 px swaps the image and drags the window. A release after a drag
 * snaps to the nearer edge through updatePosition and reports the x to PositionListener. A release
 * without a drag swaps the image and calls the click listener. touching is set true on every event
 * and cleared on ACTION_UP.
 */
package com.zalbezo.gp.floats;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.zalbezo.gp.utils.MResource;

import java.util.Timer;
import java.util.TimerTask;

public class FloatView extends ImageView
{
    private Context context;
    private float touchX;
    private float touchY;
    private float rawX;
    private float rawY;
    private WindowManager.LayoutParams layoutParams;
    private boolean snapping;
    private Handler handler;
    private float moveDistance;
    private boolean moved;
    private WindowManager windowManager;
    private int screenWidth;
    private PositionListener positionListener;
    private boolean onRightSide;
    private boolean clickEnabled = true;
    /**
     * Image shown whenever pointerVisible is false; otherwise updateImage picks a drawable for the
     * current side.
     */
    private int defaultImageRes;
    private boolean pointerVisible;
    /**
     * Set true by stopHideTimer, so every down event leaves it true.
     */
    private boolean timerStopped;
    private NoDuplicateClickListener clickListener;
    private Timer hideTimer;
    private TimerTask hideTimerTask;
    private Timer showTimer;
    private TimerTask showTimerTask;
    private View contentView;
    private boolean touching;

    protected FloatView()
    {
        super(null);
    }

    public void updateImage()
    {
        if (onRightSide)
        {
            setImageResource(MResource.getIdByName(context, "drawable", "float_mainbtn_right_point"));
        }
        else
        {
            setImageResource(MResource.getIdByName(context, "drawable", "float_mainbtn_left_point"));
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        touching = true;
        snapping = false;
        moveDistance = 0.0f;
        // Raw screen coordinates, refreshed on every event; the release branch overwrites rawX
        // with the snap target.
        rawX = event.getRawX();
        rawY = event.getRawY();
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                moved = false;
                touchX = event.getX();
                touchY = event.getY();
                stopHideTimer();
                stopShowTimer();

                break;
            case MotionEvent.ACTION_MOVE:


                // A change above 5 px on either axis from the down point, in view coordinates,
                // marks a drag; e.g. (30,30) to (36,31) gives xDiff 6.
                int xDiff = Math.abs((int) (event.getX() - touchX));
                int yDiff = Math.abs((int) (event.getY() - touchY));
                if (xDiff > 5 || yDiff > 5)
                {
                    moved = true;
                    if(pointerVisible)
                    {
                        updateImage();
                    }
                    else
                    {
                        setImageResource(defaultImageRes);
                    }


                    updatePosition();
                }
                break;
            case MotionEvent.ACTION_UP:
                touching = false;
                // Integer division happens before widening, so a width of 1081 gives 540.
                float halfScreenWidth = screenWidth / 2;
                if (moved)
                {
                    snapping = true;
                    moved = false;
                    // Ties go left: with width 1080, releasing at 540 snaps left and at 541 snaps
                    // right.
                    if (rawX <= halfScreenWidth)
                    {
                        moveDistance = rawX - touchX;
                        rawX = 0;
                        onRightSide = false;
                    }
                    else
                    {
                        moveDistance = rawX;
                        // Example: screenWidth 1080 and content width 100 put x at 980, against
                        // the right edge.
                        rawX = screenWidth - contentView.getWidth();
                        onRightSide = true;
                    }
                    // snapping is true here, so this writes y, clears clickEnabled and hands the
                    // rest to the handler through message 2.
                    updatePosition();
                    positionListener.onPositionChanged(rawX);
                }
                else
                {
                    if(pointerVisible)
                    {
                        updateImage();
                    }
                    else
                    {
                        setImageResource(defaultImageRes);
                    }

                    // Once a snap has cleared clickEnabled, taps no longer reach the listener
                    // through this path.
                    if (clickListener != null && clickEnabled)
                    {
                        clickListener.onClick(FloatView.this);
                    }
                }
                touchY = 0.0f;
                touchX = 0.0f;
                break;
        }
        // Consuming every event keeps MOVE and UP coming to this view.
        return true;
    }

    public void setNoDuplicateClickListener(NoDuplicateClickListener listener)
    {
        this.clickListener = listener;
    }

    private void updatePosition()
    {
        if (snapping)
        {
            this.clickEnabled = false;
            layoutParams.y = (int) (rawY - touchY);
            handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    handler.sendEmptyMessage(2);
                }
            }, 16);
        }
        else
        {
            // While dragging, both coordinates follow the finger and the window is laid out again
            // at once.
            layoutParams.x = (int) (rawX - touchX);
            layoutParams.y = (int) (rawY - touchY);
            windowManager.updateViewLayout(this, layoutParams);
        }
    }

    /**
     * Marks the timer stopped, then cancels and nulls the timer and task, so a second call finds
     * nothing to cancel.
     */
    public void stopHideTimer()
    {
        timerStopped = true;
        if (hideTimer != null)
        {
            hideTimer.cancel();
            hideTimer = null;
        }
        if (hideTimerTask != null)
        {
            hideTimerTask.cancel();
            hideTimerTask = null;
        }
    }

    /**
     * Same cancel-and-null steps for the show timer, without touching timerStopped.
     */
    public void stopShowTimer()
    {
        if (showTimer != null)
        {
            showTimer.cancel();
            showTimer = null;
        }
        if (showTimerTask != null)
        {
            showTimerTask.cancel();
            showTimerTask = null;
        }
    }
}
