/*
 * Callback that the floating controls call with the x coordinate they snap to when a drag is
 * released.
 */
package com.zalbezo.gp.floats;

public class PositionListener
{
    public void onPositionChanged(float x)
    {
        throw null;
    }
}
