// Stand-in for Play services' Task: the stand-ins here only make tasks that are already complete,
// so each listener is called back on the main thread right after it is added.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Task<TResult> {
    private final boolean successful;
    private final TResult result;

    public Task(boolean successful, TResult result) {
        this.successful = successful;
        this.result = result;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public TResult getResult() {
        if (!successful) {
            throw new IllegalStateException("Task failed");
        }
        return result;
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        return addOnCompleteListener(null, listener);
    }

    /** The listener is dropped if the activity is finishing by the time it would be called. */
    public Task<TResult> addOnCompleteListener(final Activity activity, final OnCompleteListener<TResult> listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (activity == null || !activity.isFinishing()) {
                listener.onComplete(this);
            }
        });
        return this;
    }
}
