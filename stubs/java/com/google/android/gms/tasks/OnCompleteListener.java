// Stand-in for Play services' OnCompleteListener (play-services-tasks), used by the sign-in stand-in.
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
