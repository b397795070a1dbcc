/*
 * Lays out an adapter's rows as plain children of a vertical LinearLayout instead of a recycling
 * list. Setting the adapter or the empty view rebuilds every row at once through fillRows, which
 * also shows or hides the empty view. A click on a row is passed to the item click listener with
 * the row's position and the adapter's id for it.
 */
package com.brisatra.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A vertical list that does not scroll, so it can sit inside a ScrollView: one row per item of
 * its adapter, made when the adapter is set. The empty view shows instead while there are none.
 */
public class LinearListView extends LinearLayout {
	private ListAdapter adapter;
	private View emptyView;
	private OnItemClickListener onItemClickListener;

	public LinearListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public void setEmptyView(View emptyView) {
		this.emptyView = emptyView;
		fillRows();
	}

	public void setAdapter(ListAdapter adapter) {
		this.adapter = adapter;
		fillRows();
	}

	/**
	 * Rebuilds from scratch each time: all old rows are removed and each row is made with no view
	 * to reuse. Because no data observer is registered, later changes to the adapter's data only
	 * appear after setAdapter or setEmptyView runs again.
	 */
	private void fillRows() {
		removeAllViews();
		boolean empty = adapter == null || adapter.isEmpty();
		if (emptyView != null) {
			emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
		}
		// The empty check sits in the loop condition, so a null adapter is never dereferenced.
		for (int i = 0; !empty && i < adapter.getCount(); i++) {
			final int position = i;
			final View row = adapter.getView(i, null, this);
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is read when the click happens, so a listener set after the
					// rows were built still receives the clicks.
					if (onItemClickListener != null) {
						onItemClickListener.onItemClick(LinearListView.this, row, position, adapter.getItemId(position));
					}
				}
			});
			addView(row);
		}
	}

	public static interface OnItemClickListener {
		public void onItemClick(LinearListView parent, View view, int position, long id);
	}
}
