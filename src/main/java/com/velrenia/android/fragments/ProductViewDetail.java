/*
 * Shows the details of one product and reacts to every control on that screen. The product arrives
 * in the fragment arguments, and onCreateView sends a getProductDetailsByID request built from
 * that product's id. The reply handler fills the texts, the image pager and the section
 * visibility, and copies the server fields back into prCategory, where onClick later reads them
 * for the video, call and cart actions. A successful reply also calls loadRemainingData, which
 * fills the recently viewed carousel and may send a second request to refresh it. onClick
 * dispatches each tap by view id, covering the size and color dialogs, the collapsible sections
 * and the pincode check.
 */
package com.velrenia.android.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrenia.android.R;
import com.velrenia.android.activity.YoutubeVideoActivity;
import com.velrenia.android.adapter.CarouselsColumnRecyclerAdapter;
import com.velrenia.android.adapter.ProductViewPagerAdapter;
import com.velrenia.android.api.URLUtilAsync;
import com.velrenia.android.model.ProductByCategoryModel;
import com.velrenia.android.model.WishListModel;
import com.velrenia.android.object.ProductByCategory;
import com.velrenia.android.object.ProductPagerImage;
import com.velrenia.android.utils.VelreNiaConstants;
import com.velrenia.android.utils.Helper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the click listener of most controls in initializeView, so the id switch in
 * onClick is the single place where taps are routed.
 */
public class ProductViewDetail extends Fragment implements View.OnClickListener {

	private static final String ARG_SECTION_NUMBER = "section_number";
	private static final String ARG_PRODUCT_DETAIL = "product_detail";
	ViewPager pager;
	TextView title, sellerName, price, savePrice, originalPrice, discount,
			shippingPrice, shippingTxt, inStock, desTxt, faqTxt, desTitleText,
			faqTitleText, selectColor, selectSize, verifyPin, callNowBtn,
			cancelBtn, offerCode;
	EditText pincode;
	LinearLayout callView;
	ImageView desAddBtn, faqAddBtn;
	/**
	 * Comes from the arguments in onCreateView and is then updated with name, prices, offer code,
	 * video URL and sold-out flag from the server reply.
	 */
	private ProductByCategory prCategory;
	Button buyNowBtn;
	TextView prCallOffer;
	ImageButton videoLink, likeBtn, callBtn;
	/**
	 * The same list instance is handed to ProductViewPagerAdapter; the reply handler appends to it
	 * and then asks the adapter to refresh.
	 */
	ArrayList<ProductPagerImage> imgPagerList;
	ScrollView prScroll;
	RelativeLayout specificView, faqView;
	private RecyclerView mRecyclerView;
	private LinearLayoutManager mLayoutManager;
	LinearLayout recentView;
	ViewPager recentViewPager;
	private String TAG = getClass().getName();
	/**
	 * sizeData holds the raw comma separated Size string from the reply; the size and color
	 * dialogs split it into entries.
	 */
	String colorData, sizeData;
	/**
	 * Track whether the description and FAQ sections are expanded; each tap in onClick flips the
	 * value and swaps the plus and minus icon.
	 */
	Boolean desBtnStatus = false, faqBtnStatus = false;
	/**
	 * Rows of the carousel adapter, created in loadRemainingData; getRecentViewData appends to
	 * this same list.
	 */
	List<ArrayList<ProductByCategory>> listOfListOfItems;
	CarouselsColumnRecyclerAdapter mainRecyclerAdapter;
	boolean scrolling;
	int numOfRows = 1, numOfColumns = 9;

	/**
	 * Android recreates fragments through a public no-argument constructor, so arguments travel in
	 * the Bundle built by newInstance.
	 */
	public ProductViewDetail() {
	}

	/**
	 * Only this factory stores the product; onCreateView and initializeView both call
	 * prCategory.getId().
	 */
	public static ProductViewDetail newInstance(ProductByCategory pr,
			int sectionNumber) {
		ProductViewDetail fragment = new ProductViewDetail();
		Bundle args = new Bundle();
		args.putInt(ARG_SECTION_NUMBER, sectionNumber);
		args.putParcelable(ARG_PRODUCT_DETAIL, pr);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Puts only the section number in the arguments, with no product.
	 */
	public static ProductViewDetail newInstance(int sectionNumber) {
		ProductViewDetail fragment = new ProductViewDetail();
		Bundle args = new Bundle();
		args.putInt(ARG_SECTION_NUMBER, sectionNumber);
		fragment.setArguments(args);
		return fragment;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A retained fragment keeps this instance and its fields across activity recreation such
		// as rotation, while onCreateView still runs again for the new view hierarchy.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View rootView = inflater.inflate(
				R.layout.new_fragment_product_detail, container, false);
		// The product must be read before initializeView, which checks the wishlist by
		// prCategory.getId().
		if (getArguments() != null) {
			prCategory = getArguments().getParcelable(ARG_PRODUCT_DETAIL);
		}
		initializeView(rootView);
		// Stays visible until the reply handler dismisses it in each of its branches.
		final ProgressDialog progressDialog = Helper.getLoadingDialog(
				getActivity(), "Loading Data...");
		progressDialog.show();
		imgPagerList = new ArrayList<ProductPagerImage>();
		final ProductViewPagerAdapter adapter = new ProductViewPagerAdapter(
				getActivity(), imgPagerList, getFragmentManager());
		HashMap<String, String> productDetail = new HashMap<String, String>();
		// The key is computed by Helper.getEncryptKey from the action and id values that go into
		// the same request.
		final String encrpytProductKey = Helper.getEncryptKey(
				"getProductDetailsByID", "123");
		productDetail.put("action", "getProductDetailsByID");
		productDetail.put("id", "123");
		productDetail.put("key", encrpytProductKey);
		productDetail.put("productId", prCategory.getId());
		// The reply handler below changes views directly and reads fields set in initializeView
		// and loadRemainingData.
		URLUtilAsync get_product_detail = new URLUtilAsync(productDetail) {
			public void onPostExecute(JSONObject result) {
				if (result != null) {
					Log.d("TAG", result.toString());
					try {
						// A reply counts as success only when status_code is "1" and
						// status_message is exactly "Success"; anything else shows the message and
						// leaves the screen.
						String status = result.getString("status_code");
						String msg = result.getString("status_message");
						if (status.equals("1") && msg.equals("Success")) {
							// loadRemainingData runs before any field of this response is read. It
							// therefore sees the recently viewed list as stored before this
							// product is added by the model update below. It also creates
							// listOfListOfItems and mainRecyclerAdapter, which the reply handler
							// in getRecentViewData needs.
							loadRemainingData();
							JSONArray imgArray = result
									.getJSONArray("productimage_info");
							// Each entry supplies an image URL and its sequence string; entries
							// are appended in array order, not sorted by the sequence.
							for (int i = 0; i < imgArray.length(); i++) {
								JSONObject imgObject = imgArray
										.getJSONObject(i);
								ProductPagerImage obj = new ProductPagerImage();
								obj.setImgUrl(imgObject
										.getString("Product_Image_Url"));
								obj.setImgPosition(imgObject
										.getString("Image_seq"));
								imgPagerList.add(obj);
							}
							adapter.UpdateImageViwer(imgPagerList);
							title.setText(result.getString("ProductName"));
							// The stored name is later combined with the offer code when the call
							// panel is opened.
							prCategory
									.setName(result.getString("ProductName"));
							sellerName.setText("Seller : "
									+ result.getString("Seller"));
							offerCode.setText("Offer Code : "
									+ result.getString("OfferCode"));
							prCategory.setOfferCode(result
									.getString("OfferCode"));
							String offerPrice = result
									.getString("OfferPrice");
							price.setText("Rs. " + offerPrice);
							prCategory
									.setOfferPrice(result
											.getString("OfferPrice"));
							// Shipping is stored and parsed only when checkNull does not report N;
							// the text is set only for a positive amount, so "0" parses to 0.0 and
							// the view keeps its layout text.
							if (!Helper.checkNull(
									result.getString("ShippingPrice")).equals(
									VelreNiaConstants.N)) {
								prCategory
										.setShippingPrice(result
												.getString("ShippingPrice"));
								Double shp = Double.parseDouble(result
										.getString("ShippingPrice"));
								if (shp > 0) {
									shippingPrice.setText("Shipping Price Rs. "
											+ result
													.getString("ShippingPrice"));
								}
							}
							// An empty Size hides the selector; buy now then sends no size and
							// validDetail does not ask for one.
							sizeData = result.getString("Size");
							if (sizeData.equals("")) {
								selectSize.setVisibility(View.GONE);
							}
							// has() is checked first because getString on a missing key throws
							// JSONException, which would abort the whole reply. With no URL the
							// video button is hidden.
							if (result.has("Product_Video_Url")
									&& !Helper.checkNull(
											result.getString("Product_Video_Url"))
											.equals(VelreNiaConstants.N)) {
								prCategory.setVideoUrl(result
										.getString("Product_Video_Url"));
							} else {
								videoLink.setVisibility(View.GONE);
							}
							// Html.fromHtml renders the description markup; without text the whole
							// specification block is hidden.
							if (!Helper
									.checkNull(result.getString("Description"))
									.equals("N")) {
								desTitleText.setText(Html.fromHtml(result
										.getString("Description")));
								specificView.setVisibility(View.VISIBLE);
							} else {
								specificView.setVisibility(View.GONE);
							}
							if (!Helper.checkNull(result.getString("FAQ"))
									.equals("N")) {
								faqTitleText.setText(Html.fromHtml(result
										.getString("FAQ")));
								faqView.setVisibility(View.VISIBLE);
							} else {
								faqView.setVisibility(View.GONE);
							}
							// Worked example: ProductMRP "1000" and OfferPrice "800" give save =
							// 200.0, shown as "You have save Rs. 200.0" because a float is
							// concatenated; the percentage comes from
							// Helper.getDiscountValue(1000.0, 800.0).
							if (!Helper.checkNull(
									result.getString("DisplayDiscount"))
									.equals(VelreNiaConstants.N)) {
								String mrp = result.getString("ProductMRP");
								float mrpValue = Float.parseFloat(mrp);
								float offerValue = Float
										.parseFloat(offerPrice);
								float save = mrpValue - offerValue;
								originalPrice.setText("Rs. " + mrp);
								prCategory.setMrp(result
										.getString("ProductMRP"));
								discount.setVisibility(View.VISIBLE);
								String discountValue = Helper
										.getDiscountValue(Float
												.parseFloat(mrp), Float
												.parseFloat(offerPrice));
								discount.setText(discountValue + "% OFF");
								originalPrice.setVisibility(View.VISIBLE);
								savePrice.setVisibility(View.VISIBLE);
								savePrice.setText("You have save Rs. " + save);
								originalPrice
										.setPaintFlags(originalPrice
												.getPaintFlags()
												| Paint.STRIKE_THRU_TEXT_FLAG);
							} else {
								savePrice.setVisibility(View.GONE);
								discount.setVisibility(View.GONE);
								originalPrice.setVisibility(View.GONE);
							}

							// A sold-out product gets an orange "Sold Out" button with its
							// listener removed, so tapping buy now does nothing.
							if (!Helper.checkNull(result.getString("isSoldOut"))
									.equals(VelreNiaConstants.N)) {
								inStock.setText("Not in stock");
								prCategory.setIsSoldOut(result
										.getString("isSoldOut"));
								buyNowBtn.setText("Sold Out");
								buyNowBtn
										.setBackgroundColor(getResources()
												.getColor(R.color.orange));
								buyNowBtn.setOnClickListener(null);
							}
							// The model takes a JSONArray, so the single reply object is wrapped
							// in a one-element array and stored under "recently_view".
							ProductByCategoryModel model = new ProductByCategoryModel(
									getActivity());
							JSONArray tmpPrArr = new JSONArray();
							tmpPrArr.put(result);
							model.updateProductList(tmpPrArr, "recently_view");
							progressDialog.dismiss();
						} else {
							Helper.showAlert(msg, getActivity(), false);
							getActivity().getSupportFragmentManager()
									.popBackStack();
							progressDialog.dismiss();
						}
					} catch (JSONException e) {
						// A missing key anywhere in the reply stops the remaining fields from
						// being filled; the message is shown and the screen is closed.
						String msg = e.getMessage() == null ? "Error in consolidated alert response"
								: e.getMessage();
						Helper.showAlert(msg, getActivity(), false);
						getActivity().getSupportFragmentManager()
								.popBackStack();
						progressDialog.dismiss();
						Log.e("TAG", msg);
					}
				} else {
					// A null result shows a generic error dialog but keeps the fragment on screen.
					progressDialog.dismiss();
					Helper.showErrorDialog(getActivity());
				}
			}
		};
		// The stored access token is passed with the server URL, defaulting to an empty string
		// when none is saved.
		get_product_detail.execute(VelreNiaConstants.SERVER_URL, Helper
				.getString(getActivity(),
						VelreNiaConstants.KEY_ACCESS_TOKEN, ""));
		// loadRemainingData, called from the reply handler, sets the adapter and scroll listener
		// on this view.
		mRecyclerView = (RecyclerView) rootView
				.findViewById(R.id.carousels_view);
		pager.setAdapter(adapter);
		// Keeps the indicator radio buttons in step with the pager; pages 0 to 3 map to tab1 to
		// tab4, and later pages leave the selection unchanged.
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				switch (arg0) {
				case 0:
					RadioButton tab1 = (RadioButton) rootView
							.findViewById(R.id.tab1);
					tab1.setChecked(true);
					break;

				case 1:
					RadioButton tab2 = (RadioButton) rootView
							.findViewById(R.id.tab2);
					tab2.setChecked(true);
					break;
				case 2:
					RadioButton tab3 = (RadioButton) rootView
							.findViewById(R.id.tab3);
					tab3.setChecked(true);
					break;
				case 3:
					RadioButton tab4 = (RadioButton) rootView
							.findViewById(R.id.tab4);
					tab4.setChecked(true);
					break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		mLayoutManager = new LinearLayoutManager(getActivity(),
				LinearLayoutManager.VERTICAL, false);
		mRecyclerView.setLayoutManager(mLayoutManager);
		mRecyclerView.setHasFixedSize(true);
		return rootView;
	}

	/**
	 * Looks up every view in the inflated layout and attaches this fragment as their click
	 * listener; it must run before the reply handler, which writes into these fields.
	 */
	public void initializeView(View rootView) {
		prScroll = (ScrollView) rootView.findViewById(R.id.product_scroll);
		recentView = (LinearLayout) rootView.findViewById(R.id.recent_view);
		title = (TextView) rootView.findViewById(R.id.product_title_text);
		offerCode = (TextView) rootView.findViewById(R.id.product_offer_Code);
		sellerName = (TextView) rootView.findViewById(R.id.product_seller);
		price = (TextView) rootView.findViewById(R.id.product_price_text);
		savePrice = (TextView) rootView.findViewById(R.id.product_save);
		originalPrice = (TextView) rootView
				.findViewById(R.id.product_original_price);
		discount = (TextView) rootView.findViewById(R.id.product_discount_text);
		shippingPrice = (TextView) rootView
				.findViewById(R.id.txtshippingprice);
		shippingTxt = (TextView) rootView
				.findViewById(R.id.product_shipping_text);
		inStock = (TextView) rootView.findViewById(R.id.product_in_stock);
		desTitleText = (TextView) rootView
				.findViewById(R.id.product_list_spec_title_text);
		// Making the description focusable lets onClick call requestFocus when it expands, and a
		// ScrollView scrolls a newly focused child into view.
		desTitleText.setFocusableInTouchMode(true);
		desTitleText.setFocusable(true);
		faqTitleText = (TextView) rootView
				.findViewById(R.id.product_list_faq_title_text);
		pager = (ViewPager) rootView.findViewById(R.id.product_view_pager);
		videoLink = (ImageButton) rootView.findViewById(R.id.product_vdo_btn);
		likeBtn = (ImageButton) rootView.findViewById(R.id.product_like_btn);
		callBtn = (ImageButton) rootView.findViewById(R.id.product_call_btn);
		buyNowBtn = (Button) rootView.findViewById(R.id.product_buy_now);
		callNowBtn = (TextView) rootView.findViewById(R.id.call_btn);
		cancelBtn = (TextView) rootView.findViewById(R.id.cancel_btn);
		specificView = (RelativeLayout) rootView
				.findViewById(R.id.product_specific_view);
		faqView = (RelativeLayout) rootView.findViewById(R.id.product_faq_view);
		// Strike-through is applied at setup and again when the discount is shown, so the MRP
		// always appears crossed out.
		originalPrice.setPaintFlags(originalPrice.getPaintFlags()
				| Paint.STRIKE_THRU_TEXT_FLAG);
		desTxt = (TextView) rootView.findViewById(R.id.product_list_spec_title);
		faqTxt = (TextView) rootView.findViewById(R.id.product_list_faq_title);
		desAddBtn = (ImageView) rootView
				.findViewById(R.id.product_list_spec_add_btn);
		faqAddBtn = (ImageView) rootView
				.findViewById(R.id.product_list_faq_add_btn);
		selectSize = (TextView) rootView.findViewById(R.id.product_select_size);
		verifyPin = (TextView) rootView.findViewById(R.id.product_check_btn);
		pincode = (EditText) rootView.findViewById(R.id.product_pincode_text);
		prCallOffer = (TextView) rootView.findViewById(R.id.product_offer_title);
		callView = (LinearLayout) rootView.findViewById(R.id.product_call_view);
		desAddBtn.setOnClickListener(this);
		faqAddBtn.setOnClickListener(this);
		faqTxt.setOnClickListener(this);
		desTxt.setOnClickListener(this);
		selectSize.setOnClickListener(this);
		callNowBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		// A product already in the wishlist shows an orange heart and gets no like listener, so
		// tapping it does nothing; otherwise the tap opens the wishlist screen.
		WishListModel wishlist = new WishListModel(getActivity());
		if (wishlist.isProductPresent(prCategory.getId())) {
			likeBtn.setImageDrawable(getResources().getDrawable(
					R.drawable.heart_orange));
		} else {
			likeBtn.setOnClickListener(this);
		}
		videoLink.setOnClickListener(this);
		callBtn.setOnClickListener(this);
		buyNowBtn.setOnClickListener(this);
		verifyPin.setOnClickListener(this);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onClick(View v) {
		// Any tap hides the call panel first; the call button case below shows it again after
		// this.
		callView.setVisibility(View.GONE);
		switch (v.getId()) {
		// colorValue stays null; sizeValue is taken only when the size selector is visible and
		// validDetail accepted it.
		case R.id.product_buy_now: {
			String colorValue = null;
			String sizeValue = null;
			if (validDetail()) {
				if (selectSize.getVisibility() == View.VISIBLE) {
					sizeValue = selectSize.getText().toString();
				}
				// The cart replaces the container and goes on the back stack, so pressing back
				// returns to this product.
				getFragmentManager().beginTransaction()
						.replace(R.id.container, CartFragment.newInstance(prCategory, colorValue, sizeValue))
						.addToBackStack(null).commit();
			}
		}
			break;
		// Opens the wishlist screen for this product on the back stack.
		case R.id.product_like_btn: {
			if (VelreNiaConstants.bdtvUser == null) {
				getFragmentManager()
						.beginTransaction()
						.replace(R.id.container,
								WhislistFragment.newInstance(prCategory))
						.addToBackStack(null).commit();
			} else {
				getFragmentManager()
						.beginTransaction()
						.replace(R.id.container,
								WhislistFragment.newInstance(prCategory))
						.addToBackStack(null).commit();
			}
		}
			break;
		// The dialog lists the comma separated sizes; picking one closes it and writes the size
		// into the selector, which replaces the placeholder that validDetail checks.
		case R.id.product_select_size: {
			final Dialog sizeDialog = new Dialog(getActivity());
			sizeDialog.setContentView(R.layout.dialog_select_size);
			sizeDialog.setTitle("View Size Chart");
			final ArrayList<String> dataValue = Helper
					.getCommaSeperateArray(sizeData);
			ArrayAdapter<String> sizeAdapter = new ArrayAdapter<String>(
					getActivity(), android.R.layout.simple_list_item_1,
					android.R.id.text1, dataValue);
			ListView sizeList = (ListView) sizeDialog
					.findViewById(R.id.select_size_list);
			sizeList.setAdapter(sizeAdapter);
			sizeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					sizeDialog.dismiss();
					selectSize.setText(dataValue.get(position));
				}
			});
			sizeDialog.show();
		}
			break;
		// Reuses the size dialog layout and lists entries split from sizeData; no item click
		// handler is set here.
		case R.id.product_select_color: {
			final Dialog colorDialg = new Dialog(getActivity());
			colorDialg.setContentView(R.layout.dialog_select_size);
			colorDialg.setTitle("View Color Chart");
			ArrayList<String> colorData = Helper.getCommaSeperateArray(sizeData);
			ArrayAdapter<String> colorAdapter = new ArrayAdapter<String>(
					getActivity(), android.R.layout.simple_list_item_1,
					android.R.id.text1, colorData);
			ListView colorList = (ListView) colorDialg
					.findViewById(R.id.select_size_list);
			colorList.setAdapter(colorAdapter);
			colorDialg.show();
		}
			break;
		// The specification icon and its title share one toggle; expanding also focuses the text
		// so the scroll view brings it into view.
		case R.id.product_list_spec_add_btn:
		case R.id.product_list_spec_title:
			if (!desBtnStatus) {
				desBtnStatus = true;
				desAddBtn.setImageResource(R.drawable.minus);
				desTitleText.setVisibility(View.VISIBLE);
				desTitleText.requestFocus();
			} else {
				desBtnStatus = false;
				desAddBtn.setImageResource(R.drawable.add);
				desTitleText.setVisibility(View.GONE);
			}
			break;
		// The FAQ icon and the FAQ title run separate branches with the same effect on
		// faqBtnStatus, the icon and the text.
		case R.id.product_list_faq_add_btn:
			if (!faqBtnStatus) {
				faqBtnStatus = true;
				faqAddBtn.setImageResource(R.drawable.minus);
				faqTitleText.setVisibility(View.VISIBLE);
			} else {
				faqBtnStatus = false;
				faqAddBtn.setImageResource(R.drawable.add);
				faqTitleText.setVisibility(View.GONE);
			}
			break;
		case R.id.product_list_faq_title:
			if (!faqBtnStatus) {
				faqBtnStatus = true;
				faqAddBtn.setImageDrawable(null);
				faqAddBtn.setImageResource(R.drawable.minus);
				faqTitleText.setVisibility(View.VISIBLE);
			} else {
				faqBtnStatus = false;
				faqAddBtn.setImageDrawable(null);
				faqAddBtn.setImageResource(R.drawable.add);
				faqTitleText.setVisibility(View.GONE);
			}
			break;
		case R.id.product_vdo_btn:
			// Starts the player only when a video URL was stored from the reply, passing it under
			// URL_TO_OPEN.
			if (!Helper.checkNull(prCategory.getVideoUrl()).equals(
					VelreNiaConstants.N)) {

				Intent intent = new Intent(getActivity(),
						YoutubeVideoActivity.class);
				intent.putExtra(VelreNiaConstants.URL_TO_OPEN,
						prCategory.getVideoUrl());

				Log.v(TAG, "Sending to player [" + prCategory.getVideoUrl()
						+ "]");
				startActivity(intent);
			}
			break;
		case R.id.product_call_btn:
			// Builds the panel text as "<offer code> - <name>" from fields the reply handler
			// stored, e.g. "X1 - Shirt".
			prCallOffer.setText(prCategory.getOfferCode() + " - "
					+ prCategory.getName());
			callView.setVisibility(View.VISIBLE);
			break;
		case R.id.call_btn:
			// ACTION_CALL dials immediately instead of opening the dialer, which Android permits
			// only with the CALL_PHONE permission; the number comes from a string resource with a
			// "+" prefix.
			Intent callIntent = new Intent(Intent.ACTION_CALL);
			callIntent.setData(Uri.parse("tel:+"
					+ getResources().getString(R.string.feedback_call_number)
							.trim()));
			startActivity(callIntent);
			break;
		case R.id.product_check_btn:
			// Exactly six characters are required, so "56001" only shows the toast and sends
			// nothing.
			if (pincode.getText().length() == 6) {
				final ProgressDialog progressDialog = Helper.getLoadingDialog(
						getActivity(), "Please wait, checking servicability..");
				progressDialog.show();
				// Hides the keyboard so the result toast and progress dialog are not covered.
				InputMethodManager imm = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(pincode.getWindowToken(), 0);
				HashMap<String, String> pinParams = new HashMap<String, String>();
				final String encrpytPinKey = Helper.getEncryptKey(
						"checkServForProduct", "123");
				pinParams.put("action", "checkServForProduct");
				pinParams.put("id", "123");
				pinParams.put("key", encrpytPinKey);
				pinParams.put("pinCode", pincode.getText().toString());
				// The product id is sent under the parameter name mloId.
				pinParams.put("mloId", prCategory.getId());
				URLUtilAsync check_pin = new URLUtilAsync(
						pinParams) {
					public void onPostExecute(JSONObject result) {
						if (result != null) {
							Log.d("TAG", result.toString());
							try {
								String code = result.getString("status_code");
								String msg = result.getString("status_message");
								// The server message is shown as a toast whatever the status code
								// is, and the dialog is dismissed afterwards; a JSON error only
								// prints the stack trace.
								Toast.makeText(getActivity(), msg,
										Toast.LENGTH_LONG).show();
								if (code.equals("1")) {

								}
							} catch (Exception e) {
								String msg = e.getMessage() == null ? "Error in consolidated alert response"
										: e.getMessage();
								e.printStackTrace();
							}
							progressDialog.dismiss();
						} else {
							progressDialog.dismiss();
							Helper.showErrorDialog(getActivity());
						}
					}
				};
				check_pin.execute(VelreNiaConstants.SERVER_URL,
						Helper.getString(getActivity(),
								VelreNiaConstants.KEY_ACCESS_TOKEN, ""));
			} else {
				Toast.makeText(getActivity(),
						"Please enter a 6 digit pincode", Toast.LENGTH_LONG)
						.show();
			}
			break;
		}
	}

	/**
	 * Fails only when the size selector is visible and still shows the pro_select_size
	 * placeholder; a hidden selector always passes.
	 */
	public boolean validDetail() {
		boolean isValid = true;
		if (selectSize.getVisibility() == View.VISIBLE
				&& selectSize
						.getText()
						.toString()
						.equals(getResources().getString(
								R.string.pro_select_size))) {
			Toast.makeText(getActivity(), "Please select size value",
					Toast.LENGTH_LONG).show();
			isValid = false;
		}
		return isValid;
	}

	/**
	 * Sends the comma-joined ids from loadRemainingData and, on success, stores the returned basic
	 * info under "recently_view", re-reads that list and appends it as a new carousel row. Any
	 * other status hides the section, and a null result changes nothing.
	 */
	private void getRecentViewData(String recentId) {
		HashMap<String, String> recentIdParams = new HashMap<String, String>();
		final String encrpytRecentKey = Helper.getEncryptKey(
				"getProductInfoOnProdIDs", "123");
		recentIdParams.put("action", "getProductInfoOnProdIDs");
		recentIdParams.put("id", "123");
		recentIdParams.put("key", encrpytRecentKey);
		recentIdParams.put("products", recentId);
		URLUtilAsync get_recent_product_by_id = new URLUtilAsync(
				recentIdParams) {
			public void onPostExecute(JSONObject result) {
				if (result != null) {
					Log.d("TAG", result.toString());
					try {
						String code = result.getString("status_code");
						String msg = result.getString("status_message");
						if (code.equals("1")) {
							if (msg.equals("Success")) {
								recentView.setVisibility(View.VISIBLE);
								JSONArray productInfoArray = result
										.getJSONArray("product_basicinfo");
								ProductByCategoryModel model = new ProductByCategoryModel(
										getActivity());
								model.updateProductList(productInfoArray,
										"recently_view");
								ArrayList<ProductByCategory> prCategories = model
										.getProductList("recently_view");
								// listOfListOfItems and mainRecyclerAdapter are created in
								// loadRemainingData before this request is sent.
								listOfListOfItems.add(prCategories);
								mainRecyclerAdapter
										.updateRecentList(listOfListOfItems);
							} else {
								recentView.setVisibility(View.GONE);
							}
						} else {
							recentView.setVisibility(View.GONE);
						}

					} catch (JSONException e) {
                        String msg=e.getMessage() == null ? "Error in consolidated alert response": e.getMessage();
						Log.e("TAG", msg);
					}
				}
			}
		};
		try {
			// Any exception thrown while starting the request is caught and ignored, so the
			// carousel keeps only its local row.
			get_recent_product_by_id.execute(VelreNiaConstants.SERVER_URL,
					Helper.getString(getActivity(),
							VelreNiaConstants.KEY_ACCESS_TOKEN, ""));
		} catch (Exception ex) {

		}
	}

	/**
	 * Called from the detail reply handler; it resets the image pager to its first page, builds
	 * the carousel from stored data and attaches the snapping scroll listener.
	 */
	private void loadRemainingData() {
		pager.setCurrentItem(0);
		ArrayList<ProductByCategory> prCategories = new ProductByCategoryModel(
				getActivity()).getProductList("recently_view");
		// Row 0 of the carousel is always the locally stored recent list, empty when the model
		// returns null. getRecentViewData may append a refreshed list as another row.
		listOfListOfItems = new ArrayList<ArrayList<ProductByCategory>>();
		if (prCategories == null)
			prCategories = new ArrayList<ProductByCategory>();
		listOfListOfItems.add(prCategories);
		String recentViewProdId = new String();
		// Ids are joined with a trailing comma, so ids 11 and 12 give "11,12,"; an empty list
		// leaves the string empty.
		for (int i = 0; i < prCategories.size(); i++) {
			recentViewProdId = recentViewProdId + prCategories.get(i).getId()
					+ ",";
		}
		// When checkNull reports N for the joined ids, the section is hidden and no refresh
		// request is sent.
		if (!Helper.checkNull(recentViewProdId).equals(VelreNiaConstants.N)) {
			recentView.setVisibility(View.VISIBLE);
			getRecentViewData(recentViewProdId);
		} else {
			recentView.setVisibility(View.GONE);
		}
		// The adapter receives the same list object that getRecentViewData later appends to before
		// calling updateRecentList.
		mainRecyclerAdapter = new CarouselsColumnRecyclerAdapter(
				listOfListOfItems, getActivity(), getActivity()
						.getSupportFragmentManager());
		mRecyclerView.setAdapter(mainRecyclerAdapter);
		mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView,
					int newState) {
				switch (newState) {
				// Snapping runs only once scrolling stops; the children are probed at x = 500 at
				// the top and bottom edges of the RecyclerView.
				case RecyclerView.SCROLL_STATE_IDLE:
					Log.i(TAG, "X = "
							+ (mRecyclerView.getX() + mRecyclerView.getWidth())
							+ " and Y = "
							+ (mRecyclerView.getY() + mRecyclerView.getHeight()));
					float targetBottomPosition1 = mRecyclerView.getY();
					float targetBottomPosition2 = mRecyclerView.getY()
							+ mRecyclerView.getHeight();
					Log.i(TAG, "targetBottomPosition1 = "
							+ targetBottomPosition1);
					Log.i(TAG, "targetBottomPosition2 = "
							+ targetBottomPosition2);
					int index = 0;
					View topChild = mRecyclerView.findChildViewUnder(500,
							targetBottomPosition1);
					View bottomChild = mRecyclerView.findChildViewUnder(500,
							targetBottomPosition2);

					// Falls back to the edge coordinates when no child lies under a probe point.
					float y1 = targetBottomPosition1, y2 = targetBottomPosition2;
					if (topChild != null) {
						y1 = topChild.getY();
					}
					if (bottomChild != null) {
						y2 = bottomChild.getY();
					}

					Log.i(TAG, "y1 = " + y1);
					Log.i(TAG, "y2 = " + y2);
					// Worked example with Y = 0 and height 1000: a 400 px top child at y1 = -300
					// gives dy1 = 300 and a visible part of 100; a 400 px bottom child at y2 = 900
					// gives dy2 = 100 and a visible part of 300.
					float dy1 = Math.abs(y1 - mRecyclerView.getY());
					float dy2 = Math.abs(y2
							- (mRecyclerView.getY() + mRecyclerView.getHeight()));
					Log.i(TAG, "dy1 = " + dy1);
					Log.i(TAG, "dy2 = " + dy2);
					float visiblePortionOfItem1 = 0, visiblePortionOfItem2 = 0;

					// The top portion counts only when that child starts above zero; otherwise it
					// stays 0, and the top child is chosen whenever the bottom portion is at least
					// as large.
					if (y1 < 0 && topChild != null) {
						visiblePortionOfItem1 = topChild.getHeight() - dy1;
					}
					if (bottomChild != null) {
						visiblePortionOfItem2 = bottomChild.getHeight() - dy2;
					}
					// Snap to whichever edge item shows more of itself
					if (visiblePortionOfItem1 <= visiblePortionOfItem2) {
						// In the example, 100 <= 300 selects the child under the top edge, and its
						// adapter position is passed to scrollToPosition.
						index = mRecyclerView.getChildPosition(mRecyclerView
								.findChildViewUnder(500, targetBottomPosition1));
					} else {
						index = mRecyclerView.getChildPosition(mRecyclerView
								.findChildViewUnder(500, targetBottomPosition2));
					}
					mRecyclerView.scrollToPosition(index);
					break;
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				// NOOP
			}
		});
	}
}
