/*
 * Feeds a vertical RecyclerView in which every row is itself a horizontal RecyclerView. The outer
 * list holds one inner list of ProductByCategory per row. onCreateViewHolder builds the bare row
 * in code, and onBindViewHolder gives it a fresh CarouselsRowRecyclerAdapter over that row's
 * items, passing on the same activity and fragment manager. updateRecentList swaps the whole outer
 * list and redraws every row.
 */
package com.velrenia.android.adapter;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.velrenia.android.object.ProductByCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the column of carousels: one row per inner list, each row a horizontal RecyclerView
 * of product cards bound to a CarouselsRowRecyclerAdapter.
 */
public class CarouselsColumnRecyclerAdapter extends RecyclerView.Adapter<CarouselsColumnRecyclerAdapter.ViewHolder> {

	/**
	 * Kept by reference, not copied. It may be null, which shows no rows.
	 */
	private List<ArrayList<ProductByCategory>> listOfListOfItems;

	/**
	 * Used to build the row views and handed to every row adapter.
	 */
	FragmentActivity context;

	/**
	 * Passed through to the row adapters; this class never uses it itself.
	 */
	FragmentManager fragmentManager;

	/*
		Create construction Adapter.
		Set the rows, context and fragmentManager.
	 */
	public CarouselsColumnRecyclerAdapter(List<ArrayList<ProductByCategory>> listOfListOfItems,
										  FragmentActivity context, FragmentManager fragmentManager) {
		this.listOfListOfItems = listOfListOfItems;
		this.context = context;
		this.fragmentManager = fragmentManager;
	}

	/**
	 * Replaces the rows and redraws the column.
	 */
	public void updateRecentList(List<ArrayList<ProductByCategory>> listOfListOfItems) {
		this.listOfListOfItems = listOfListOfItems;
		// notifyDataSetChanged rebinds every visible row, so each one gets a new row adapter.
		notifyDataSetChanged();
	}

	/**
	 * View holder class: the row's horizontal RecyclerView.
	 */
	static class ViewHolder extends RecyclerView.ViewHolder {

		public RecyclerView rowView;

		public ViewHolder(RecyclerView itemView) {
			super(itemView);
			rowView = itemView;
		}
	}

	@Override
	public CarouselsColumnRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
		// The row is made in code: a RecyclerView as wide as the column, as high as its cards,
		// laid out horizontally.
		RecyclerView rowView = new RecyclerView(context);
		// RecyclerView.LayoutParams is used because the row's parent is this column's
		// RecyclerView.
		rowView.setLayoutParams(new RecyclerView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		rowView.setLayoutManager(new LinearLayoutManager(context,
				LinearLayoutManager.HORIZONTAL, false));
		ViewHolder vh = new ViewHolder(rowView);
		return vh;
	}

	@Override
	public void onBindViewHolder(ViewHolder viewHolder, int position) {

		// A new row adapter on every bind, because holders are reused across positions.
		ArrayList<ProductByCategory> items = listOfListOfItems.get(position);
		viewHolder.rowView.setAdapter(new CarouselsRowRecyclerAdapter(context, items, fragmentManager));
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty.
		return (listOfListOfItems == null) ? 0 : listOfListOfItems.size();
	}
}
