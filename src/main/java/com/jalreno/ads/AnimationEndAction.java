/*
 * Runs after the fade-in animation ends and passes the stored context and item to
 * OfferwallListAdapter.handleClick.
 */
package com.jalreno.ads;

class AnimationEndAction implements Runnable {
    final ViewFadeInRunnable owner;

    AnimationEndAction(ViewFadeInRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        OfferwallListAdapter.handleClick(owner.context, owner.item);
    }
}
