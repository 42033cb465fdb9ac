/*
 * A RecyclerView adapter that keeps the caller's list and reads rows from it on every call, so
 * edits to that list show once the usual notify calls are made. Each row's getType is its view
 * type, which picks the layout and holder from the subclass. Binding passes the row itself to the
 * three-argument onBindViewHolder, and row clicks reach one optional listener.
 */
package com.cyvanix.framework.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvanix.framework.entity.base.BaseListInfo;
import com.cyvanix.framework.ui.BaseRecyclerView;

import java.util.List;

/**
 * Adapter over a list of rows whose view type is each row's type; subclasses give the layout and
 * the holder for a type and bind a row.
 */
public abstract class BaseRecyclerAdapter<H extends BaseRecyclerView.BaseViewHolder, T extends BaseListInfo>
		extends RecyclerView.Adapter<H> {
	protected final List<T> list;
	private OnItemClickListener<H, T> onItemClickListener;

	public BaseRecyclerAdapter(List<T> list) {
		this.list = list;
	}

	@LayoutRes
	public abstract int onGetLayout(int viewType);

	public abstract H onGetHolder(View view, int viewType);

	public abstract void onBindViewHolder(H holder, T t, int position);

	public void setOnItemClickListener(OnItemClickListener<H, T> listener) {
		onItemClickListener = listener;
	}

	@NonNull
	@Override
	public H onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		// With attachToRoot false, the parent supplies the layout params but the RecyclerView adds
		// the view itself.
		View view = LayoutInflater.from(parent.getContext()).inflate(onGetLayout(viewType), parent, false);
		final H holder = onGetHolder(view, viewType);
		view.setOnClickListener(v -> {
			// The position is read at click time because a holder is reused for different rows.
			// NO_POSITION, seen while a row is being removed or before layout, drops the click.
			int position = holder.getAdapterPosition();
			if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
				onItemClickListener.onItemClick(holder, list.get(position), position);
			}
		});
		return holder;
	}

	@Override
	public void onBindViewHolder(@NonNull H holder, int position) {
		onBindViewHolder(holder, list.get(position), position);
	}

	@Override
	public int getItemViewType(int position) {
		// Every type returned here must be one that onGetLayout and onGetHolder handle.
		return list.get(position).getType();
	}

	@Override
	public int getItemCount() {
		return list.size();
	}

	public interface OnItemClickListener<H, T> {
		void onItemClick(H holder, T t, int position);
	}
}
