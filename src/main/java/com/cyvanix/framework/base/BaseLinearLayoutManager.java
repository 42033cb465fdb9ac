/*
 * Lays out a RecyclerView linearly like LinearLayoutManager, but turns off predictive item
 * animations. It also stops exceptions thrown during layout from propagating. Each of the three
 * layout overrides runs the superclass method inside try/catch and hands any Exception to
 * LogUtil.exception.
 */
package com.cyvanix.framework.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvanix.framework.utils.LogUtil;

public class BaseLinearLayoutManager extends LinearLayoutManager {
	public BaseLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
		super(context, orientation, reverseLayout);
	}

	public BaseLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public BaseLinearLayoutManager(Context context) {
		super(context);
	}

	@Override
	public boolean supportsPredictiveItemAnimations() {
		// False makes RecyclerView run simple item animations without the pre-layout pass that
		// predictive animations need.
		return false;
	}
	@Override
	public void layoutDecorated(View child, int left, int top, int right, int bottom){
		try{
			super.layoutDecorated(child, left, top, right, bottom);
		}catch (Exception e){
			LogUtil.exception(e);
		}
	}
	@Override
	public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
		try {
			super.onLayoutChildren(recycler, state);
		} catch (Exception e) {
			LogUtil.exception(e);
		}
	}
	@Override
	public void layoutDecoratedWithMargins(View child, int left, int top, int right, int bottom){
		try{
			super.layoutDecoratedWithMargins(child, left, top, right, bottom);

		}catch (Exception e){
			LogUtil.exception(e);
		}
	}
}
