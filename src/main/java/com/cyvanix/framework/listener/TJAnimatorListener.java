package com.cyvanix.framework.listener;

import android.animation.Animator;

/**
 * Animator listener with empty bodies, so subclasses override only the events they need.
 */
public class TJAnimatorListener implements Animator.AnimatorListener {
	@Override
	public void onAnimationStart(Animator animation) {
	}

	/**
	 * Also called after onAnimationCancel, so end handling here runs on cancel too.
	 */
	@Override
	public void onAnimationEnd(Animator animation) {
	}

	@Override
	public void onAnimationCancel(Animator animation) {
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}
}
