package com.google.android.gms.tasks;

/**
 * Stand-in for the Play services task listener (not on Maven Central).
 */
public interface OnCompleteListener<TResult> {

    void onComplete(Task<TResult> task);
}
