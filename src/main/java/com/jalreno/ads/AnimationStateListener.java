/*
 * Callbacks for an animation's start, end and cancellation, fired by AnimatorStateListener.
 */
package com.jalreno.ads;

interface AnimationStateListener {
    void onStart();

    void onEnd();

    void onCancel();
}
