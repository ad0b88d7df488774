/*
 * Lists the user's saved addresses and lets at most one be chosen before shipping to it. The
 * adapter-wide field selected holds the chosen position. Tapping a row's check control stores that
 * position and redraws every row, and getView then paints the checked icon and highlighted ship
 * button on the matching row only. The ship button passes the position to
 * CartFragment.submitSelectedAddress only when its row is the selected one, and shows a toast
 * otherwise. updateProductList appends to the list rather than replacing it.
 */
package com.velrenia.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.velrenia.android.R;
import com.velrenia.android.fragments.CartFragment;
import com.velrenia.android.object.Address;

import java.util.ArrayList;

public class MyAddressBookAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private CartFragment cartFragment;
	boolean selectAdd = false;
	/**
	 * -1 matches no position, so no row starts checked.
	 */
	private int selected = -1;


	private ArrayList<Address> addressList;

	private String TAG = this.getClass().getName();

	public MyAddressBookAdapter(Context context, CartFragment cartFragment,
			ArrayList<Address> addressList) {
		this.context = context;
		this.addressList = addressList;
		this.cartFragment = cartFragment;

		this.inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {

		return (addressList == null || addressList.size() == 0) ? 0
				: addressList.size();
	}

	@Override
	public Address getItem(int position) {

		return addressList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/*
	 * Adds the given addresses to the address list
	 * 
	 * @param ArrayList<Address> addressList
	 */
	public void updateProductList(ArrayList<Address> addressList) {
		// Creating the list here lets appending work after a null constructor argument.
		if (this.addressList == null) {
			this.addressList = new ArrayList<Address>();
		}
		// Existing entries stay. Calling this twice with the same list shows those addresses
		// twice.
		this.addressList.addAll(addressList);
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{

		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.fragment_address_list_item, null);
		}

		TextView name = (TextView) convertView.findViewById(R.id.address_name);

		final TextView checkBtn = (TextView) convertView
				.findViewById(R.id.address_check_btn);
		TextView addLine1 = (TextView) convertView
				.findViewById(R.id.address_line1);
		TextView addLine2 = (TextView) convertView
				.findViewById(R.id.address_line2);
		TextView cityState = (TextView) convertView
				.findViewById(R.id.address_city_state);

		TextView mobile = (TextView) convertView
				.findViewById(R.id.address_mobile);
		Button shipAddBtn = (Button) convertView
				.findViewById(R.id.address_ship_address);

		Address address = addressList.get(position);

		name.setText(address.getFname() + " " + address.getLname());

		addLine1.setText(address.getAddress_line_1());
		addLine2.setText(address.getAddress_line_2());
		cityState.setText(address.getAddress_line_2() + ", "
				+ address.getAddress_city() + " - " + address.getPinCode()
				+ " ," + address.getAddress_state());
		mobile.setText(address.getMobileNo());

		checkBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The selection is stored as a position. Because updateProductList only appends,
				// earlier positions, and so the stored selection, keep pointing at the same
				// address.
				selected = position;
				// Redrawing every row is what removes the checked icon from the previously
				// selected row.
				notifyDataSetChanged();

			}
		});

		shipAddBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// With selected = 2, the ship button in row 2 submits 2, while the ship button in
				// row 0 shows the toast.
				if(selected == position){
					cartFragment.submitSelectedAddress(position);
				}else{
					Toast.makeText(context, "Please select address first", Toast.LENGTH_SHORT).show();
				}
				

			}
		});
		
		
		// Both branches set both backgrounds, so a recycled row never keeps the checked look of
		// the row it showed before.
		if(position == selected){
			checkBtn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.checked));
			shipAddBtn.setBackgroundResource(R.color.yellow_text);
		}else{
			checkBtn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.unchecked));
			shipAddBtn.setBackgroundResource(R.color.border);
		}
		

		return convertView;
	}

}
