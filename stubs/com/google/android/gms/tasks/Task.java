// Stand-in for Google Play services' tasks.Task: a finished operation; success listeners are
// called with its result on the main looper.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

public class Task<TResult> {
    private final TResult result;

    public Task(TResult result) { this.result = result; }

    public Task<TResult> addOnSuccessListener(final OnSuccessListener<? super TResult> listener) {
        // Always succeeds, unlike real tasks.
        new Handler(Looper.getMainLooper()).post(() -> listener.onSuccess(result));
        return this;
    }
}
