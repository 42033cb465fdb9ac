package com.cyvanix.framework.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvanix.framework.entity.base.BaseListInfo;

import java.util.List;

public class BaseRecyclerView extends RecyclerView {
	/**
	 * Read at every lookup, so the list can be set or replaced after toGridView.
	 */
	private List<? extends BaseListInfo> spanSizeConfig;

	public BaseRecyclerView(Context context) {
		super(context);
	}

	public BaseRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Lays the items out in a grid of span columns; each item takes the span size of its row in the
	 * list given to setSpanSizeConfig, or one column when none was given.
	 */
	public void toGridView(int span) {
		GridLayoutManager manager = new GridLayoutManager(getContext(), span);
		manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				List<? extends BaseListInfo> config = spanSizeConfig;
				// With no config, or a position past its end, the item takes one column.
				if (config == null || position < 0 || position >= config.size()) {
					return 1;
				}
				// Capped at span because GridLayoutManager rejects a span size above its span
				// count. For example, 5 in a 4-column grid takes 4.
				return Math.min(config.get(position).getSpanSize(), span);
			}
		});
		setLayoutManager(manager);
	}

	public void setSpanSizeConfig(List<? extends BaseListInfo> list) {
		spanSizeConfig = list;
	}

	public static abstract class BaseViewHolder extends RecyclerView.ViewHolder {
		public BaseViewHolder(View itemView) {
			super(itemView);
			// Runs from the constructor, before subclass fields are initialized.
			onInitView(itemView);
		}

		public abstract void onInitView(View view);
	}
}
