/*
 * Draggable frame shown as its own window through WindowManager. onTouchEvent records where a
 * finger lands and moves the window with the finger once it travels more than 5 px. On release it
 * either works out the nearer screen edge and reports that x to PositionListener, or treats the
 * touch as a tap and calls the click listener. Touch state lives in fields shared by onTouchEvent
 * and updatePosition, and updatePosition reads snapping to pick its branch.
 */
package com.zalbezo.gp.floats;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zalbezo.gp.utils.MResource;

import java.util.Timer;
import java.util.TimerTask;

public class FloatLayout extends FrameLayout
{
    private Context context;
    /**
     * Finger offset inside the view at ACTION_DOWN. Subtracting it from raw screen coordinates
     * keeps the same point under the finger, e.g. raw x 500 minus offset 30 puts the window at
     * 470.
     */
    private float touchX;
    private float touchY;
    private float rawX;
    private float rawY;
    private WindowManager.LayoutParams layoutParams;
    private LinearLayout mainLayout;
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
     * One-shot flag: the next touch event of any kind starts the animation and clears the flag.
     */
    private boolean pendingAnimation;
    private boolean pointerVisible;
    private NoDuplicateClickListener clickListener;
    private Timer timer;
    private TimerTask timerTask;
    private View contentView;
    private Animation animation;

    protected FloatLayout()
    {
        super(null);
    }

    public void updateBackground()
    {
        if (onRightSide)
        {
            mainLayout.setBackgroundResource(MResource.getIdByName(context, "drawable", "float_mainbtn_right_point"));
        }
        else
        {
            mainLayout.setBackgroundResource(MResource.getIdByName(context, "drawable", "float_mainbtn_left_point"));
        }
    }





    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Reset on every event, so only the release of a drag ever sees snapping true.
        snapping = false;
        moveDistance = 0.0f;
        rawX = event.getRawX();
        rawY = event.getRawY();
        if (pendingAnimation)
        {
            pendingAnimation = false;
            mainLayout.startAnimation(animation);
        }
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                moved = false;
                touchX = event.getX();
                touchY = event.getY();
                cancelTimers();
                break;
            case MotionEvent.ACTION_MOVE:


                // Distance from the down point in view coordinates; a finger going from (30,30) to
                // (33,37) gives yDiff 7 and counts as a drag.
                int xDiff = Math.abs((int) (event.getX() - touchX));
                int yDiff = Math.abs((int) (event.getY() - touchY));
                if (xDiff > 5 || yDiff > 5)
                {
                    moved = true;
                    if(pointerVisible)
                    {
                        updateBackground();
                    }

                    updatePosition();

                }
                break;
            case MotionEvent.ACTION_UP:
                // Integer division runs before the float conversion, so a width of 1081 gives 540.
                float halfScreenWidth = screenWidth / 2;
                if (moved)
                {
                    snapping = true;
                    moved = false;
                    // Ties go to the left edge: with width 1080, a release at x 540 snaps left and
                    // one at 541 snaps right.
                    if (rawX <= halfScreenWidth)
                    {
                        moveDistance = rawX - touchX;
                        rawX = 0;
                        onRightSide = false;
                    }
                    else
                    {
                        moveDistance = rawX;
                        // Example: screenWidth 1080 and content width 100 give 980, against the
                        // right edge.
                        rawX = screenWidth - contentView.getWidth();
                        onRightSide = true;
                    }

                    // This path does not call updatePosition, so the snapped x leaves this class
                    // only through the listener.
                    positionListener.onPositionChanged(rawX);
                }
                else
                {
                    if(pointerVisible)
                    {
                        updateBackground();
                    }

                    // A tap reaches the listener only while clickEnabled is still true.
                    if (clickListener != null && clickEnabled)
                    {
                        clickListener.onClick(FloatLayout.this);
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
        // The snapping branch clears clickEnabled, writes only y and sends message 2 to the
        // handler after 16 ms. The other branch moves the window to follow the finger at once.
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
            layoutParams.x = (int) (rawX - touchX);
            layoutParams.y = (int) (rawY - touchY);
            windowManager.updateViewLayout(this, layoutParams);
        }
    }

    /**
     * Cancels and nulls both the timer and the task, so a second call finds nothing to cancel.
     */
    public void cancelTimers()
    {
        if (timer != null)
        {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null)
        {
            timerTask.cancel();
            timerTask = null;
        }
    }
}
