/*
 * Base fragment that binds its parent fragment, not its activity, as the
 * MenuListInteractionListener during onCreate and clears it in onDestroy, so subclasses can call
 * mListener in between.
 */
package com.velrenia.android;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.velrenia.android.object.TopCategory;

public abstract class MenuListFragment extends Fragment {

	protected MenuListInteractionListener mListener;

	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		onAttachFragment(getParentFragment());
	}

	public void onAttachFragment(Fragment activity) {
		try {
			// A parent without the interface fails with ClassCastException; a null parent casts
			// and leaves mListener null.
			mListener = (MenuListInteractionListener)activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		mListener = null;
	}

	public interface MenuListInteractionListener {

		public void onCategoryPage(TopCategory cat, int position);
		public void onGoBack();
	}
}
