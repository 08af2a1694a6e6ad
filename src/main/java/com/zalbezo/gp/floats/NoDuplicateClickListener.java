/*
 * Abstract click handler that the floating controls invoke when a touch ends without a drag.
 */
package com.zalbezo.gp.floats;

import android.view.View;

public abstract class NoDuplicateClickListener implements View.OnClickListener
{
    @Override
    public abstract void onClick(View view);
}
