/*
 * Runs a three-step checkout inside one fragment: the cart list, then the delivery address, then
 * the payment choice. It moves between steps by switching the visibility of three sibling views.
 * The cart is read from a local CartModel store, and when bdtvUser is set, a product passed in the
 * arguments is also sent to the server, whose reply replaces the stored cart and saves its totals
 * through Helper.setString. Checkout blocks on sold-out items, then opens sign-in or fetches the
 * address book; an entered or chosen address goes to getPaymentMode, whose reply sets payableAmt,
 * addressIdValue and the allowed modes, and punchOrder then places the order. Each server call is
 * a URLUtilAsync subclass whose onPostExecute updates fields and views that intilalizeView must
 * already have bound, and then dismisses its progress dialog.
 */
package com.velrenia.android.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrenia.android.MainActivity;
import com.velrenia.android.R;
import com.velrenia.android.activity.SignInActivity;
import com.velrenia.android.activity.ThankYouActivity;
import com.velrenia.android.adapter.CartAdapter;
import com.velrenia.android.api.URLUtilAsync;
import com.velrenia.android.ccavenue.WebViewActivity;
import com.velrenia.android.model.AddressModel;
import com.velrenia.android.model.CartModel;
import com.velrenia.android.object.Address;
import com.velrenia.android.object.Cart;
import com.velrenia.android.object.ProductByCategory;
import com.velrenia.android.utils.VelreNiaConstants;
import com.velrenia.android.utils.Helper;

import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own View.OnClickListener, so the buttons bound in onCreateView and intilalizeView
 * all land in the one onClick switch keyed by view id.
 */
public class CartFragment  extends Fragment  implements View.OnClickListener  {

	
	/**
	 * The full class name, used as the log tag.
	 */
	private final String TAG = getClass().getName();
	// the fragment initialization parameters
    private static final String ARG_CART_COLOR = "cart_color";
    /**
     * Keys of the arguments bundle that newInstance fills and onCreateView reads back.
     */
    private static final String ARG_CART_SIZE = "cart_size";
    private static final String ARG_CART_PRODUCT = "cart_product";
    
    /**
     * Set in onAttach, and passed to every model, dialog and server call here, so it is null until
     * the fragment is attached.
     */
    protected FragmentActivity myAct;
	CartAdapter adapter;	
	ListView addressList;
	EditText addFirstNm,addLastNm,addCity,addState,addLine1,addLine2,addPincode,addMobileNo;
	RelativeLayout initalCart,addToCart;
	View addressView,paymentOption,cartView;
	ImageView startShopping,arrowOne,arrowTwo,arrowThree;
	/**
	 * These views are static, so they are shared by all instances of this fragment, and each call
	 * to intilalizeView rebinds them to the latest inflated layout.
	 */
	static TextView cartPrice,shippingPrice,totalPrice,itemCount;
	TextView checkoutBtn,continueShoppping;
	/**
	 * Starts as an empty product and is replaced by the argument whenever arguments exist; a null
	 * argument leaves it null, which skips the add-to-cart step.
	 */
	ProductByCategory cartProduct=new ProductByCategory();
	/**
	 * Replaced by the lists CartModel returns; the adapter built in onCreateView first receives
	 * the list held here at that moment.
	 */
	ArrayList<Cart> cartData=new ArrayList<Cart>();
	Button submitAddress,paymentModeBtn;
	static ListView cartList;

	/**
	 * Null means the billing details for the payment screen come from the new-address form; a
	 * stored address row's ship button sets it to that address.
	 */
	Address selAddress=null;
	/**
	 * addressIdValue comes only from the getPaymentMode reply and is the address punchOrder sends;
	 * payableAmt is also overwritten by the local sums in calCartAmount and afterResume.
	 */
	String addressIdValue,payableAmt;
	TextView cartText,deliveryText,paymentText,payCCavenue,payCOD,payTotalAmt;
	
	/**
	 * gvCode is the applied voucher name sent with the order: null until a voucher is applied, and
	 * empty after one is removed. The other two hold the server's lists of items it cannot serve
	 * for each payment mode.
	 */
	String gvCode,noCCProd,nonCodProd;
	EditText giftCode;
	TextView giftMsg,giftPayAmt,applyBtn;
	
	String selectColor=null,selectSize=null;
	/**
	 * payOnline starts true, so pressing proceed without picking a mode places a prepaid order;
	 * fetcingPin stops repeat pin lookups, and codAllow/ccAllow are filled from the getPaymentMode
	 * reply.
	 */
	boolean payOnline=true,payStatus=false,fetcingPin=false,codAllow=false,ccAllow=false;
	/**
	 * Use this factory method to create a new instance of
	 * this fragment using the provided parameters.
	 *
	 * @param product Product to add to the cart.
	 * @param color Selected color.
	 * @param size Selected size.
	 * @return A new instance of fragment CartFragment.
	 */
	public static CartFragment newInstance(ProductByCategory product,String color,String size) {
		CartFragment fragment = new CartFragment();
	    Bundle args = new Bundle();
	    // The product travels as a Parcelable in the arguments bundle; color and size may be null
	    // and are passed on as given.
	    args.putParcelable(ARG_CART_PRODUCT, product);
	    args.putString(ARG_CART_COLOR, color);
	    args.putString(ARG_CART_SIZE, size);
	    fragment.setArguments(args);
	    return fragment;
	}
	
	public CartFragment() {
	    // Required empty public constructor
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
    }
	/**
	 * Index of the address row currently checked; -1 means none, and fetchAddressBook sets it to 0
	 * so the first row starts selected.
	 */
	int add_sel=-1;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.fragment_cart, container, false);
		initalCart=(RelativeLayout) rootView.findViewById(R.id.cart_intial_view);
		addToCart=(RelativeLayout) rootView.findViewById(R.id.add_to_cart_view);
		startShopping=(ImageView) rootView.findViewById(R.id.cart_start_shopping);
		startShopping.setOnClickListener(this);
		cartView=rootView.findViewById(R.id.cart_list_view);
		addressView=rootView.findViewById(R.id.cart_deliver_address);
		paymentOption=rootView.findViewById(R.id.cart_bank_detail);	
		FragmentManager fragmentManager = getFragmentManager();
		// The adapter gets this fragment and the list as it stands now, before any data loads; the
		// branches below feed it data through updateCartList or replace it.
		adapter=new CartAdapter(myAct,fragmentManager,cartData,this);
		((MainActivity)myAct).updateCartFooter();
		
		// Arguments are read after the adapter exists, so cartProduct keeps its default until this
		// point.
		if (getArguments() != null) {
			cartProduct=getArguments().getParcelable(ARG_CART_PRODUCT);
			selectColor=getArguments().getString(ARG_CART_COLOR);
			selectSize=getArguments().getString(ARG_CART_SIZE);
        }
		/*
		 * 1. Select data to be shown on inital screen :
		 *	- Add to Cart
		 *	- List in DB
		 */
		
		if(VelreNiaConstants.bdtvUser==null){
			// Guest path (no bdtvUser): the cart lives only in the local CartModel store, and the
			// product from the arguments is merged into it before the list is read back.
			initalCart.setVisibility(View.GONE);
			addToCart.setVisibility(View.VISIBLE);
			cartView.setVisibility(View.VISIBLE);
			addressView.setVisibility(View.GONE);
			paymentOption.setVisibility(View.GONE);
			intilalizeView(rootView);
			
			CartModel cm=new CartModel(myAct);
			Log.v(TAG,"In cart ["+cartProduct+"]");
			if(cartProduct!=null){
				Log.v(TAG,"Adding to cart ["+cartProduct.getName()+"]");
	            cm.updateCartList(cartProduct,selectColor,selectSize);
			}
			
			// Read after updateCartList so the product just added is part of the list shown and
			// counted.
			cartData=cm.getCartList();
			cartList.setAdapter(adapter);
			
			// An empty store shows the start-shopping view instead of the cart.
			if(cartData.size()<1){
				initalCart.setVisibility(View.VISIBLE);
				addToCart.setVisibility(View.GONE);
			}else{			
				adapter.updateCartList(cartData);
				
				Helper.setListViewHeightBasedOnChildren(cartList);
				// Shows the server totals saved earlier when they exist, and otherwise sums the
				// prices locally.
				calCartAmount(cartData);
				((MainActivity)myAct).updateCartCountText(cartData.size());
				itemCount.setText(String.valueOf(cartData.size())+" item(s)");
				adapter.notifyDataSetChanged();
			}
		}else{
			// Signed-in user with a product to add: the product goes to the server, and the local
			// store is updated as well.
			if(cartProduct!=null){
				initalCart.setVisibility(View.GONE);
				addToCart.setVisibility(View.VISIBLE);
				cartView.setVisibility(View.VISIBLE);
				addressView.setVisibility(View.GONE);
				paymentOption.setVisibility(View.GONE);
				intilalizeView(rootView);
				
				final ProgressDialog progressDialog = Helper.getLoadingDialog(myAct, "Adding product to cart...");
				progressDialog.show();
				
				HashMap<String, String> cartParams = new HashMap<String, String>();
				// The key is derived from the same action name and id that go into the params, so
				// both must change together.
				String encrpytCartKey = Helper.getEncryptKey("addProductToCart","123");
				cartParams.put("action", "addProductToCart");
				cartParams.put("id", "123");
				cartParams.put("key", encrpytCartKey);
				cartParams.put("quantity", "1");
				cartParams.put("productId",cartProduct.getId());
				cartParams.put("userId",VelreNiaConstants.bdtvUser.getUser_id());
				cartParams.put("loginStatus",VelreNiaConstants.bdtvUser.getLoginStatus());
				cartParams.put("color",selectColor);
				cartParams.put("size",selectSize);
			    
				// On status_code "-1" the server's status_message (or the default error) is shown
				// and the cart is left as it was.
				URLUtilAsync add_to_cart = new URLUtilAsync(cartParams){
					@Override
					public void onPostExecute(JSONObject result) {
						
						if(result!=null){
						Log.d("TAG", result.toString());
						try{
							CartModel cartModel=new CartModel(myAct);
							if(result.has("status_code")&&result.getString("status_code").equals("-1")){
								if(result.has("status_message"))
									Helper.showAlert(result.getString("status_message"), myAct, false);
								else
									Helper.showAlert(VelreNiaConstants.DEFAULT_ERROR, myAct, false);
								
								progressDialog.dismiss();
								return;
							}
							
							// The server's detailed cart replaces the local list, so items the
							// server merged or dropped show as the server has them.
							JSONArray cartArray=result.getJSONArray("detailedcart_info");
							cartModel.updateCartList(cartArray,false);
							cartData=cartModel.getCartList();
							adapter.updateCartList(cartData);
							Helper.setListViewHeightBasedOnChildren(cartList);
							
							// The totals are saved before calCartAmount runs, so its stored-totals
							// branch displays them instead of a local sum.
							Helper.setString(myAct, "cartProductsAmount", result.getString("cartProductsAmount"));
							Helper.setString(myAct, "cartShippingAmount", result.getString("cartShippingAmount"));
							Helper.setString(myAct, "totalCartAmount", result.getString("totalCartAmount"));
							
							calCartAmount(cartData);
							((MainActivity)myAct).updateCartCountText(cartData.size());
							itemCount.setText(String.valueOf(cartData.size())+" item(s)");
							adapter.notifyDataSetChanged();
							progressDialog.dismiss();
						}catch (JSONException jsone) {
							String message = jsone.getMessage() == null ? "Error in consolidated alert response" : jsone.getMessage();
			    			Log.e(TAG, message);
			    			Helper.showErrorDialog(myAct);
			    			progressDialog.dismiss();
						}
						}else{
							Helper.showErrorDialog(myAct);
							progressDialog.dismiss();
						}
					}
				};
				// Sends to the server URL with the saved access token, which defaults to an empty
				// string when none is stored.
				add_to_cart.execute(VelreNiaConstants.SERVER_URL,Helper.getString(myAct, VelreNiaConstants.KEY_ACCESS_TOKEN,""));

			
				// Runs right after the request is started rather than in the reply handler, so the
				// product is listed locally at once; the handler later replaces cartData with the
				// server's list.
				CartModel cm=new CartModel(myAct);
				cm.updateCartList(cartProduct,selectColor,selectSize);
				cartData=cm.getCartList();				
				cartList.setAdapter(adapter);
				Helper.setListViewHeightBasedOnChildren(cartList);
	        
			}else{
				// Signed-in user with nothing to add: only the stored cart is shown.
				CartModel cm=new CartModel(myAct);
				
				cartData=cm.getCartList();				
	            if(cartData.size()==0){
	        	   initalCart.setVisibility(View.VISIBLE);
	   	           addToCart.setVisibility(View.GONE);
	            }else{
	        	   initalCart.setVisibility(View.GONE);
	   			   addToCart.setVisibility(View.VISIBLE);
	   			   cartView.setVisibility(View.VISIBLE);
	   			   addressView.setVisibility(View.GONE);
	   			   paymentOption.setVisibility(View.GONE);
	   			   intilalizeView(rootView);
	   			   
	   			   calCartAmount(cartData);
	   			   updateCartItemValue(String.valueOf(cartData.size()));
	   			   // A fresh adapter is built because the one made earlier was given the list that
	   			   // existed before this load.
	   			   adapter=new CartAdapter(myAct, fragmentManager, cartData, this);
	   			   cartList.setAdapter(adapter);
	   			   Helper.setListViewHeightBasedOnChildren(cartList);
	            }
		   }
		}
		
		// The root view must be focusable and focused to receive the back key below.
		rootView.setFocusableInTouchMode(true);
		rootView.requestFocus();
		rootView.setOnKeyListener(new View.OnKeyListener() {

			public boolean onKey(View v, int keyCode, KeyEvent event) {
	                 
	                // Acts only on ACTION_UP, so one press steps back once: payment goes to
	                // address, address goes to cart, and from the cart it returns false so the
	                // activity handles back.
	                if( keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP ) {
	                    if(paymentOption.getVisibility()==View.VISIBLE){      
	                    	cartView.setVisibility(View.GONE);
	        				addressView.setVisibility(View.VISIBLE);
	        				paymentOption.setVisibility(View.GONE);
	                        return true;
	                        }else if(addressView.getVisibility()==View.VISIBLE){
	                        	cartView.setVisibility(View.VISIBLE);
	                        	addressView.setVisibility(View.GONE);
		           				paymentOption.setVisibility(View.GONE);
	                        	return true;
	                        }else{
	                    	return false;
	                    }

	                   }
	                 return false;

	              }
		});

		return rootView;
	}
	
	
	/**
	 * Binds every widget used by the later steps and sets their listeners; calCartAmount,
	 * updateCartItemValue and the server callbacks touch these views, so this must run first.
	 */
	public void intilalizeView(View rootView){
		cartList=(ListView) rootView.findViewById(R.id.cart_list);
		addressList=(ListView) rootView.findViewById(R.id.address_list);
		addressLayout=(LinearLayout) rootView.findViewById(R.id.address_layout);
		checkoutBtn=(TextView) rootView.findViewById(R.id.cart_checkout_btn);
		continueShoppping=(TextView) rootView.findViewById(R.id.cart_continue_shopping);
		itemCount=(TextView) rootView.findViewById(R.id.cart_item_text);
		totalPrice=(TextView) rootView.findViewById(R.id.cart_total_text);
		cartPrice=(TextView) rootView.findViewById(R.id.cart_amt_text);
		shippingPrice=(TextView) rootView.findViewById(R.id.cart_shipping_text);
		
		checkoutBtn.setOnClickListener(this);
		continueShoppping.setOnClickListener(this);
		arrowOne=(ImageView) rootView.findViewById(R.id.cart_triangle_one);
		arrowTwo=(ImageView) rootView.findViewById(R.id.cart_triangle_two);
		arrowThree=(ImageView) rootView.findViewById(R.id.cart_triangle_three);
		
		cartText=(TextView) rootView.findViewById(R.id.cart_my);
		deliveryText=(TextView) rootView.findViewById(R.id.cart_delivery);
		paymentText=(TextView) rootView.findViewById(R.id.cart_payment);
		
		addFirstNm=(EditText) rootView.findViewById(R.id.delivery_add_first_name);
		addLastNm=(EditText) rootView.findViewById(R.id.delivery_add_last_name);
		addMobileNo=(EditText) rootView.findViewById(R.id.delivery_add_mobile);
		addLine1=(EditText) rootView.findViewById(R.id.delivery_add_line1);
		addLine2=(EditText) rootView.findViewById(R.id.delivery_add_line2);
		addState=(EditText) rootView.findViewById(R.id.delivery_add_state);
		addCity=(EditText) rootView.findViewById(R.id.delivery_add_city);
		addPincode=(EditText) rootView.findViewById(R.id.delivery_add_pin_code);
		submitAddress=(Button) rootView.findViewById(R.id.ship_to_this_address);
		
		giftCode=(EditText) rootView.findViewById(R.id.gift_code);
		giftMsg=(TextView) rootView.findViewById(R.id.gift_voucher_msg);
		giftPayAmt=(TextView) rootView.findViewById(R.id.gift_voucher_pay_amt);
		applyBtn=(TextView) rootView.findViewById(R.id.gift_apply_btn);
		applyBtn.setOnClickListener(this);
		
		payCCavenue=(TextView) rootView.findViewById(R.id.pay_ccavenue);
		payCOD=(TextView) rootView.findViewById(R.id.pay_cod); 
		paymentModeBtn=(Button) rootView.findViewById(R.id.payment_proceed);
		payTotalAmt=(TextView) rootView.findViewById(R.id.pay_total_amt);
		paymentModeBtn.setOnClickListener(this);
		payCCavenue.setOnClickListener(this);
		payCOD.setOnClickListener(this);
		
		// These limits match validateAddressForm, which requires exactly 6 and exactly 10
		// characters.
		addPincode.setFilters( new InputFilter[]{new InputFilter.LengthFilter(6)});
		addMobileNo.setFilters( new InputFilter[]{new InputFilter.LengthFilter(10)});
		
		// One watcher is shared by seven fields, so an edit to any of them re-checks the pin
		// length.
		TextWatcher fieldValidatorTextWatcher = new TextWatcher() {
			   @Override
			   public void onTextChanged(CharSequence s, int start, int before, int count) { }
			   @Override
			   public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			   @Override
			   public void afterTextChanged(Editable arg0) {
			      // look up city and state once a complete pin code has been entered
				   if(addPincode.getText().toString().length()==6){
					   // Only the lookup is conditional; fetcingPin is set true on every pass with
					   // a 6-character pin. Typing the sixth digit fires one lookup, later edits
					   // to other fields fire none, and deleting a digit clears the flag so the
					   // next complete pin looks up again.
					   if(!fetcingPin)
						getCityStateByPin(addPincode.getText().toString());
					   	fetcingPin=true;
				   }else{
					   fetcingPin=false;
				   }
				   
			   }
	   };

	   addFirstNm.addTextChangedListener(fieldValidatorTextWatcher);
	   addLastNm.addTextChangedListener(fieldValidatorTextWatcher);
	   addLine1.addTextChangedListener(fieldValidatorTextWatcher);
	   addCity.addTextChangedListener(fieldValidatorTextWatcher);
	   addPincode.addTextChangedListener(fieldValidatorTextWatcher);
	   addState.addTextChangedListener(fieldValidatorTextWatcher);
	   addMobileNo.addTextChangedListener(fieldValidatorTextWatcher);
		
		
		submitAddress.setOnClickListener(this);
		
	}
	/**
	 * Holds the address rows that showAddressList builds in place of the hidden addressList.
	 */
	LinearLayout addressLayout;
	@Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "Resuming cart");
        // After a cash order is placed, punchOrder sets closeCart, so the cart is popped off the
        // back stack here instead of reloaded; the flag is cleared first so this happens only
        // once.
        if(VelreNiaConstants.closeCart){
        	VelreNiaConstants.closeCart=false;
        	getFragmentManager().popBackStack();
        }else{
	        // The cart is reloaded from the store on every resume, so returning from another
	        // screen shows what is stored now.
	        CartModel cm=new CartModel(myAct);
	        cartData=cm.getCartList();
	        if(cartData.size()==0){
	     	   initalCart.setVisibility(View.VISIBLE);
	    	   addToCart.setVisibility(View.GONE);
	        }else{
	        	Log.i("calcualted ","running calculated ");
	        	// afterResume always sums the prices locally and ignores any saved server totals.
	        	afterResume(cartData);
	        	updateCartItemValue(String.valueOf(cartData.size()));
	        	adapter.updateCartList(cartData);
	        	adapter.notifyDataSetChanged();
	        	
	   			Helper.setListViewHeightBasedOnChildren(cartList);
	        }
        }
        
    }

	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
		// Both shopping buttons replace the container with the same HomeFragment.
		case R.id.cart_start_shopping:
			FragmentManager fragmentManager = getFragmentManager();
			fragmentManager.beginTransaction().replace(R.id.container, HomeFragment.newInstance(2)).commit();
			break;
			
		case R.id.cart_continue_shopping:
			 fragmentManager = getFragmentManager();
			 fragmentManager.beginTransaction().replace(R.id.container, HomeFragment.newInstance(2)).commit();
			 break;
			
		// A new address passes index 0, which getPaymentMode ignores when isNewAddress is "Y".
		case R.id.ship_to_this_address:
			if(validateAddressForm()){
				arrowThree.setVisibility(View.VISIBLE);
				arrowTwo.setVisibility(View.GONE);
				getPaymentMode("Y",0);
			}else{
				Toast.makeText(myAct, "Enter required fields", Toast.LENGTH_SHORT).show();
			}
			break;
		// Any sold-out item stops checkout before the login check; guests are sent to sign-in, and
		// signed-in users get their address book.
		case R.id.cart_checkout_btn:
			Cart tempCart;
			for(int i=0;i<adapter.getCount();i++){
				tempCart=adapter.getItem(i);
				if(Helper.checkNull(tempCart.getSoldOut()).equals(VelreNiaConstants.Y)){
					Helper.showAlert("One or more items in your cart are sold out. Please remove them before proceeding.", getActivity(),false);
					return;
				}
			}
			if(VelreNiaConstants.bdtvUser==null){
				Intent i=new Intent(getActivity(),SignInActivity.class);
				startActivity(i);
			}else{
				fetchAddressBook();
			}
			break;
		
		case R.id.gift_apply_btn:
			applyGiftVoucher();
			break;
		// Each mode button checks itself and unchecks the other, and payOnline records which one
		// is chosen.
		case R.id.pay_ccavenue:
			payStatus=true;
			payOnline=true;
			payCCavenue.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.checked, 0);
			payCOD.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.unchecked, 0);
			break;
	    case R.id.pay_cod:
	    	payStatus=true;
	    	payOnline=false;
	    	payCOD.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.checked, 0);
	    	payCCavenue.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.unchecked, 0);
			break;
	    // Cash orders are refused while either server list names items: first the cash list, then
	    // the gateway list. Both must check to the N constant before a postpaid order goes
	    // through.
	    case R.id.payment_proceed:
	    	if(payOnline){
	    		punchOrder("2","Prepaid",addressIdValue);
	    	}else{
	    		if(!Helper.checkNull(nonCodProd).equals(VelreNiaConstants.N)){
	    			Helper.showAlert("Sorry! Following product is not allowed for COD - "+nonCodProd+". Please remove this product to proceed.", myAct, false);
	    		}else if(!Helper.checkNull(noCCProd).equals(VelreNiaConstants.N)){
	    			Helper.showAlert("Sorry! Following product is not allowed for payment gateway - "+noCCProd+". Please remove this product to proceed.", myAct, false);
	    		}else{
	    			punchOrder("1","Postpaid",addressIdValue);
	    		}
	    		
	    	}
	    	
	    	break;
		}
		
	}
	
	/**
	 * Shows only the totals the server reply saved, with no local arithmetic.
	 */
	public void calCartAmount(Context ctx){
		cartPrice.setText(Helper.getString(ctx, "cartProductsAmount"));
		shippingPrice.setText(Helper.getString(ctx, "cartShippingAmount"));
		totalPrice.setText(Helper.getString(ctx, "totalCartAmount"));
		
	}
	
	
	/**
	 * Sums the prices locally only when the saved product total checks to the N constant;
	 * otherwise it shows the saved server totals and leaves payableAmt unchanged.
	 */
	public void calCartAmount(ArrayList<Cart> cartList){
		Log.v(TAG,"Checking activity ["+getActivity()+"]["+myAct+"]["+cartList.size()+"]");
		Log.v("activity","after checking activity ");
		// The values are floats, and a non-numeric price or quantity throws NumberFormatException
		// out of this method.
		float cartAmt=0,shippingAmt=0,cartValue=0,shippingValue = 0;
		int qty;
		if(Helper.checkNull(Helper.getString(myAct, "cartProductsAmount")).equals(VelreNiaConstants.N)){
			if(cartList.size()!=0){
				Log.i("after return ","reached this point ");
				// Only the price is multiplied by quantity; shipping is added once per line.
				// Example: 499.5×2 with shipping 50, plus 100×1 with no shipping, gives cart 1099,
				// shipping 50, total 1149.
				for(int i=0;i<cartList.size();i++){
					Log.v("inside for ","Insize for");
					shippingAmt=0;
					Cart cart=cartList.get(i);
					cartAmt=Float.parseFloat(cart.getOfferPrice());
					qty=Integer.parseInt(cart.getQuantity());
					Log.v(TAG,"Ummm ["+i+"]["+cart+"]["+cartList.size()+"][]["+"]");
					if(!Helper.checkNull(cart.getShippingPrice()).equals(VelreNiaConstants.N)){
						shippingAmt=Float.parseFloat(cart.getShippingPrice());
					}
					shippingValue+=shippingAmt;
					cartAmt*=qty;
					cartValue+=cartAmt;
				}
				Log.i("updating new ","new upodate of price");
				// This pattern drops trailing zeros and uses no grouping, so 1149.0 shows as
				// "1149" and 12.5 as "12.5".
				DecimalFormat df= new DecimalFormat("###.##");
				cartPrice.setText(df.format(cartValue));
				shippingPrice.setText(df.format(shippingValue));
				payableAmt=df.format(shippingValue+cartValue);
				totalPrice.setText(payableAmt);
			}else{
				initalCart.setVisibility(View.VISIBLE);
				addToCart.setVisibility(View.GONE);
			}
		}else{
			Log.i("no up dating updating ","old price ");
			cartPrice.setText(Helper.getString(myAct, "cartProductsAmount"));
			shippingPrice.setText(Helper.getString(myAct, "cartShippingAmount"));
			totalPrice.setText(Helper.getString(myAct, "totalCartAmount"));
		}		
	}
	
	/**
	 * Same per-line sum as calCartAmount, but it ignores the saved server totals; an empty list is
	 * handed to calCartAmount.
	 */
	public void afterResume(ArrayList<Cart> cartList){
		float cartAmt=0,shippingAmt=0,cartValue=0,shippingValue = 0;
		int qty;
		if(!cartList.isEmpty()){
			for(int i=0;i<cartList.size();i++){
				Log.v("inside for ","Insize for");
				shippingAmt=0;
				Cart cart=cartList.get(i);
				cartAmt=Float.parseFloat(cart.getOfferPrice());
				qty=Integer.parseInt(cart.getQuantity());
				Log.v(TAG,"Ummm ["+i+"]["+cart+"]["+cartList.size()+"][]["+"]");
				if(!Helper.checkNull(cart.getShippingPrice()).equals(VelreNiaConstants.N)){
					shippingAmt=Float.parseFloat(cart.getShippingPrice());
				}
				shippingValue+=shippingAmt;
				cartAmt*=qty;
				cartValue+=cartAmt;
			}
			Log.i("updating new ","new upodate of price");
			DecimalFormat df= new DecimalFormat("###.##");
			cartPrice.setText(df.format(cartValue));
			shippingPrice.setText(df.format(shippingValue));
			payableAmt=df.format(shippingValue+cartValue);
			totalPrice.setText(payableAmt);
		}else{
			calCartAmount(cartList);
		}
	}
	
	/**
	 * Rebuilds one row per stored address, the selected one checked. The ListView stays hidden;
	 * rows go into addressLayout.
	 */
	public void showAddressList(){
		AddressModel am=new AddressModel(myAct);
		ArrayList<Address> address=am.getAllAddressList();
		Log.v(TAG,"Got addresses from DB ["+address.size()+"]");
		if(address.size()>0){
			// Old rows are cleared first, because the check buttons call this again to redraw the
			// selection.
			addressLayout.removeAllViews();
			addressList.setVisibility(View.GONE);
			for(int i=0;i<address.size();i++){
				Address add=address.get(i);
				View addressLayoutView=getAddressLayout(add,i);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
			            LinearLayout.LayoutParams.MATCH_PARENT,
			            LinearLayout.LayoutParams.WRAP_CONTENT);
				// setMargins takes pixels, so this spacing does not scale with screen density.
				params.setMargins(10, 10, 10, 10);
				addressLayout.addView(addressLayoutView,params);	
			}
			
			
		}else{
			addressList.setVisibility(View.GONE);
		}
	}
	
	/**
	 * An empty string shows the start-shopping view; the callers here pass String.valueOf(size),
	 * so an empty cart would read "0 item(s)".
	 */
	public void updateCartItemValue(String count){
		Helper.setListViewHeightBasedOnChildren(cartList);
		if(count.equals("")){
			initalCart.setVisibility(View.VISIBLE);
			addToCart.setVisibility(View.GONE);
		}else{
			itemCount.setText(count+" item(s)");
		}
	}
	
	/**
     * Fetches the city and state for the given pin code and fills them
     * into the delivery address form.
	 */
    public void getCityStateByPin(String pin){
    	
		final ProgressDialog progressDialog = Helper.getLoadingDialog(myAct, "Loading City & State Detail..");
		progressDialog.show();
		
		HashMap<String, String> cityStateParams = new HashMap<String, String>();
		String cityStateKey = Helper.getEncryptKey("fetchCityStatebyPin","123");
		cityStateParams.put("action", "fetchCityStatebyPin");
		cityStateParams.put("id", "123");
		cityStateParams.put("key", cityStateKey);
		cityStateParams.put("pinCode",pin);
		
		URLUtilAsync get_city_state = new URLUtilAsync(cityStateParams){
		
			@Override
			public void onPostExecute(JSONObject result) {
				
				if(result!=null){
				Log.d("TAG", result.toString());
				try{
					String statusCode=result.getString("status_code");
					String statusMsg=result.getString("status_message");
					// Both the code "1" and the exact text "Success" are needed to fill state and
					// city; anything else prompts for a correct pin.
					if(statusCode.equals("1")&&statusMsg.equals("Success")){
						addState.setText(result.getString("state_name"));
						addCity.setText(result.getString("city_name"));
					}else{
					Helper.showAlert("Please enter correct pin code", myAct, false);
				}
				}catch (JSONException jsone) {
					String message = jsone.getMessage() == null ? "Error in consolidated alert response" : jsone.getMessage();
	    			Log.e("TAG", message);
				}
				}else{
					Helper.showErrorDialog(myAct);
				}
				progressDialog.dismiss();
			}
		};
		get_city_state.execute(VelreNiaConstants.SERVER_URL,Helper.getString(myAct, VelreNiaConstants.KEY_ACCESS_TOKEN,""));
    }
    
    
    /**
     * Reads bdtvUser without a null check; onClick calls this only after confirming a user exists.
     */
    public void fetchAddressBook(){
    	
		final ProgressDialog progressDialog = Helper.getLoadingDialog(myAct, "Loading..");
		progressDialog.show();
		
		HashMap<String, String> addressParams = new HashMap<String, String>();
		String addressKey = Helper.getEncryptKey("fetchAddress","123");
		addressParams.put("action", "fetchAddress");
		addressParams.put("id", "123");
		addressParams.put("key", addressKey);
		addressParams.put("userId",VelreNiaConstants.bdtvUser.getUser_id());
		addressParams.put("loginStatus",VelreNiaConstants.bdtvUser.getLoginStatus());
	    
		URLUtilAsync get_address_book = new URLUtilAsync(addressParams){
			@Override
			public void onPostExecute(JSONObject result) {
				
				if(result!=null){
				Log.d("TAG", result.toString());
				try{
					String statusCode=result.getString("status_code");
					String statusMsg=result.getString("status_message");
					// On success, the server's address book replaces the stored one, and the rows
					// are rebuilt with the first one selected.
					if(statusCode.equals("1")&&statusMsg.equals("Success")){
						JSONArray ab=result.getJSONArray("address_book");
						AddressModel addModel=new AddressModel(myAct);
						addModel.updateAddressList(ab);
						Log.v(TAG,"Got addresses ["+ab.length()+"]");
						add_sel=0;
						showAddressList();
					}
					
					// Moves to the address step even when the status is not success, so the
					// new-address form is still offered.
					cartView.setVisibility(View.GONE);
					arrowOne.setVisibility(View.GONE);	
					arrowTwo.setVisibility(View.VISIBLE);
					
					addressView.setVisibility(View.VISIBLE);
					paymentOption.setVisibility(View.GONE);
					deliveryText.setTextColor(getResources().getColor(R.color.white));
				}catch (JSONException jsone) {
					String message = jsone.getMessage() == null ? "Error in consolidated alert response" : jsone.getMessage();
	    			Log.e("TAG", message);
				}
				}else{
					Helper.showErrorDialog(myAct);
				}
				progressDialog.dismiss();
			}
		};
		get_address_book.execute(VelreNiaConstants.SERVER_URL,Helper.getString(myAct, VelreNiaConstants.KEY_ACCESS_TOKEN,""));
    
    }

    
    
	public void applyGiftVoucher(){
		Log.v(TAG,"Apply btn ["+applyBtn.getText()+"]");
		// The button label is the state: it reads Apply to send the code, and anything else means
		// a voucher is applied and this press removes it.
		if(applyBtn.getText().toString().trim().equals(getResources().getString(R.string.apply))){

			if(Helper.checkNull(giftCode.getText().toString().trim()).equals(VelreNiaConstants.N)){
				Toast.makeText(getActivity(), "Please enter a your gift voucher before proceeding!", Toast.LENGTH_LONG).show();
				return;
			}
			
			final ProgressDialog progressDialog = Helper.getLoadingDialog(myAct, "Applying...");
			progressDialog.show();
			
			HashMap<String, String> giftParams = new HashMap<String, String>();
			String encrpytGiftKey = Helper.getEncryptKey("applyVoucher","123");
			giftParams.put("action", "applyVoucher");
			giftParams.put("id", "123");
			giftParams.put("key", encrpytGiftKey);
			giftParams.put("userId",VelreNiaConstants.bdtvUser.getUser_id());
			giftParams.put("loginStatus",VelreNiaConstants.bdtvUser.getLoginStatus());
			giftParams.put("source","MobileApp");
			giftParams.put("gvName",giftCode.getText().toString().trim());
			
			URLUtilAsync apply_voucher = new URLUtilAsync(giftParams){
				@Override
				public void onPostExecute(JSONObject result) {
					
					if(result!=null){
					Log.d("TAG", result.toString());
					try{
						// The reply keys are read exactly as the server spells them; a missing key
						// throws and lands in the catch, which shows the message.
						boolean isValid=result.getBoolean("isValide");
						String msg=result.getString("message");
						giftMsg.setText(msg);
						giftMsg.setVisibility(View.VISIBLE);
						// A valid voucher strikes through the original total, shows the discounted
						// amount, locks the field and records gvCode for punchOrder; an invalid
						// one leaves gvCode as it was.
						if(isValid){
							giftPayAmt.setText(Html.fromHtml("Payable amount after discount : <font color=\"red\">Rs. "+result.getString("payableAmount")+"</font>"));
							giftPayAmt.setVisibility(View.VISIBLE);
							payTotalAmt.setPaintFlags(payTotalAmt.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
							applyBtn.setText("Remove");
							applyBtn.setBackgroundColor(getResources().getColor(R.color.red_selected));
							giftCode.setEnabled(false);
							gvCode=giftCode.getText().toString().trim();
						}else{
							giftPayAmt.setVisibility(View.GONE);
						}
					}catch (Exception jsone) {
						String message = jsone.getMessage() == null ? "Error in consolidated alert response" : jsone.getMessage();
		    			Helper.showAlert(message, myAct, false);				
		    			Log.e("TAG", message);
					}
					}
					// A null reply reaches here with no message, so only the dialog closes.
					progressDialog.dismiss();
					
				}
			};
			apply_voucher.execute(VelreNiaConstants.SERVER_URL,Helper.getString(myAct, VelreNiaConstants.KEY_ACCESS_TOKEN,""));

    		
		}else{
			// Undoes every change a valid voucher made and sets gvCode to an empty string, so
			// later orders carry no voucher.
			applyBtn.setText(getResources().getString(R.string.apply));
			giftCode.setEnabled(true);
			applyBtn.setBackgroundColor(getResources().getColor(R.color.yellow_text));
			giftCode.setText("");
			payTotalAmt.setPaintFlags(payTotalAmt.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
			giftMsg.setVisibility(View.GONE);
			giftPayAmt.setVisibility(View.GONE);
			gvCode="";
		}
	}
	
	
	/**
	 * isNewAddress "Y" sends the form fields; "N" sends the stored address at position. Either
	 * way, the reply sets the payable amount, the address id and the modes offered.
	 */
	public void getPaymentMode(final String isNewAddress,final int position){
		
		final ProgressDialog progressDialog = Helper.getLoadingDialog(myAct, "Procceding...");
		progressDialog.show();
		
		CartModel cartModel=new CartModel(myAct);
		ArrayList<Cart> cartList=cartModel.getCartList();		
		String cartIdVal=null;
		Cart cart;
		// Joins the cart ids with commas in store order; for example, ids 11, 12 and 13 become
		// "11,12,13".
		for(int i=0;i<cartList.size();i++){
			cart=cartList.get(i);
			if(i==0){
				cartIdVal=cart.getCartID();
			}else{
				cartIdVal=cartIdVal+","+cart.getCartID();
			}			
		}
		
		Log.e("cart id" , cartIdVal);
		HashMap<String, String> paymentParams = new HashMap<String, String>();
		String encrpytPaymentKey = Helper.getEncryptKey("getPaymentMode","123");
		paymentParams.put("action", "getPaymentMode");
		paymentParams.put("id", "123");
		paymentParams.put("key", encrpytPaymentKey);
		paymentParams.put("userId",VelreNiaConstants.bdtvUser.getUser_id());
		paymentParams.put("loginStatus",VelreNiaConstants.bdtvUser.getLoginStatus());
		paymentParams.put("cartIds",cartIdVal);
		
		if(isNewAddress.equals("Y")){
			
			// City, state and address lines are URL-encoded with the single-argument
			// URLEncoder.encode, which uses the platform default charset; names, mobile and pin
			// are sent as typed.
			paymentParams.put("address_city", URLEncoder.encode(addCity.getText().toString()));
			paymentParams.put("address_state", URLEncoder.encode(addState.getText().toString()));
			paymentParams.put("address_country", "India");
			paymentParams.put("address_line_1", URLEncoder.encode(addLine1.getText().toString()));
			paymentParams.put("address_line_2", URLEncoder.encode(addLine2.getText().toString()));
			paymentParams.put("fname",addFirstNm.getText().toString());
			paymentParams.put("lname",addLastNm.getText().toString());
			paymentParams.put("mobileNo",addMobileNo.getText().toString());
			paymentParams.put("pinCode",addPincode.getText().toString());	
			paymentParams.put("isNewAddress",isNewAddress);
			
		}else{

			// position is the row index built by showAddressList from the same getAllAddressList
			// call, so it must match that list's order.
			AddressModel addModel= new AddressModel(myAct);
			ArrayList<Address> address=addModel.getAllAddressList();			
			paymentParams.put("isNewAddress",isNewAddress);
		    paymentParams.put("address_id",address.get(position).getAddressId());
		    
		}
		
		URLUtilAsync get_payment_mode = new URLUtilAsync(paymentParams){
			@Override
			public void onPostExecute(JSONObject result) {
				
				if(result!=null){
				Log.d("TAG", result.toString());
				try{
					String statusCode=result.getString("status_code");
					String statusMsg=result.getString("status_message");
					if(statusCode.equals("1")&&statusMsg.equals("Success")){
						// The server's total replaces any local sum, and its AddressId becomes the
						// address used by punchOrder, including for a newly entered address.
						payableAmt=result.getString("TotalAmount");
						addressIdValue=result.getString("AddressId");
						payTotalAmt.setText(payableAmt);
						
						// codAllow is reset first, so a missing flag hides cash payment; ccAllow
						// is not reset and keeps its value from any earlier reply.
						codAllow=false;
						
						try{
							codAllow=result.getBoolean("isPostpaidServiceable");
						}catch(JSONException je){
							Log.e(TAG,"No isPostpaidServiceable flag found ["+je.getMessage()+"]");
						}
						try{
							ccAllow=result.getBoolean("isPrepaidServiceable");
						}catch(JSONException je){
							Log.e(TAG,"No isPostpaidServiceable flag found ["+je.getMessage()+"]");
						}
						// A missing item list leaves the previous value, which the proceed button
						// still checks.
						try{
							// These hold item names the server cannot serve; checkNull reports
							// them as VelreNiaConstants.N when there are none, which lets the
							// order through.
							nonCodProd=result.getString("postPaidNotServicableItemsMap");
						}catch(JSONException je){
							Log.e(TAG,"No prePaidNotServicableItemsMap product found ["+je.getMessage()+"]");
						}
						try{
							noCCProd=result.getString("prePaidNotServicableItemsMap");
						}catch(JSONException je){
							Log.e(TAG,"No prePaidNotServicableItemsMap product found ["+je.getMessage()+"]");
						}
						
						cartView.setVisibility(View.GONE);
						addressView.setVisibility(View.GONE);
						paymentOption.setVisibility(View.VISIBLE);
						paymentText.setTextColor(getResources().getColor(R.color.white));
						
						// Options are only ever hidden here, never made visible again, so a mode
						// hidden once stays hidden for this view.
						if(!codAllow)
							payCOD.setVisibility(View.GONE);
						
						if(!ccAllow)
							payCCavenue.setVisibility(View.GONE);
						
					}else{
						Helper.showAlert(statusMsg, myAct, false);
					}
				}catch (Exception jsone) {
					String message = jsone.getMessage() == null ? "Error in consolidated alert response" : jsone.getMessage();
	    			Helper.showAlert(message, myAct, false);
	    			Log.e("TAG", message);
				}
				}else{
					Helper.showErrorDialog(myAct);
				}
				progressDialog.dismiss();
			}
		};
		get_payment_mode.execute(VelreNiaConstants.SERVER_URL,Helper.getString(myAct, VelreNiaConstants.KEY_ACCESS_TOKEN,""));
    	
	}
	
	private void punchOrder(final String modeId,String modeGroupId,String addressId){
		
		final ProgressDialog progressDialog = Helper.getLoadingDialog(myAct, "Placing your order...");
		progressDialog.show();
		
		// The cart ids come from Helper.getCardIdString rather than from the local list that
		// getPaymentMode joined.
		String cartId=Helper.getCardIdString();
		HashMap<String, String> orderParams = new HashMap<String, String>();
		String encrpytOrderKey = Helper.getEncryptKey("punchOrder","123");
		orderParams.put("action", "punchOrder");
		orderParams.put("id", "123");
		orderParams.put("key", encrpytOrderKey);
		orderParams.put("userId",VelreNiaConstants.bdtvUser.getUser_id());
		orderParams.put("loginStatus",VelreNiaConstants.bdtvUser.getLoginStatus());
		orderParams.put("cartIds",cartId);
		orderParams.put("address_id",addressId);
		orderParams.put("paymentModeId", modeId);
		orderParams.put("paymentGroupId", modeGroupId);
		orderParams.put("giftVaucherName", gvCode);
	    
		URLUtilAsync punch_order = new URLUtilAsync(orderParams){
			@Override
			public void onPostExecute(JSONObject result) {
				
				if(result!=null){
				try{
					Log.d(TAG, result.toString());
					try{
						// Any status_code other than "1" stops with the server message; an
						// exception in this check is swallowed, and handling continues by mode.
						if(result.has("status_code")&&!result.getString("status_code").equals("1")){
							Helper.showAlert(result.getString("status_message"), myAct, false);
							progressDialog.dismiss();
							return;
						}
					}catch (Exception jsone) {
					}
					
					
					// Mode "2" opens the payment web view with the order data and billing details;
					// mode "1" opens the thank-you screen.
					if(modeId.equals("2")){
						String orderId=result.getString("order_id");
						String amount=result.getString("amount");
						Intent i=new Intent(myAct,WebViewActivity.class);
						i.putExtra("order_id", orderId);
						i.putExtra("amount", amount);
						i.putExtra("access_code", result.getString("access_code"));
						i.putExtra("merchant_id", result.getString("merchant_id"));
						
						// Null selAddress means the order used the typed form, so billing comes
						// from the form fields; a null second address line on a stored address
						// becomes empty.
						if(selAddress==null){
							i.putExtra("billing_name", addFirstNm.getText().toString()+" "+addLastNm.getText().toString());
							i.putExtra("billing_address", URLEncoder.encode(addLine1.getText().toString())+" "+URLEncoder.encode(addLine2.getText().toString()));
							i.putExtra("billing_city", URLEncoder.encode(addCity.getText().toString()));
							i.putExtra("billing_state", URLEncoder.encode(addState.getText().toString()));
							i.putExtra("billing_zip", URLEncoder.encode(addPincode.getText().toString()));
						}else{
							i.putExtra("billing_name", selAddress.getFname()+" "+selAddress.getLname());
							i.putExtra("billing_address", URLEncoder.encode(selAddress.getAddress_line_1())+" "
									+(selAddress.getAddress_line_2()==null ? "" : URLEncoder.encode(selAddress.getAddress_line_2())));
							i.putExtra("billing_city", URLEncoder.encode(selAddress.getAddress_city()));
							i.putExtra("billing_state", URLEncoder.encode(selAddress.getAddress_state()));
							i.putExtra("billing_zip", URLEncoder.encode(selAddress.getPinCode()));
						}
						i.putExtra("billing_country",URLEncoder.encode(getResources().getString(R.string.country_txt)));
						i.putExtra("billing_tel",VelreNiaConstants.bdtvUser.getMobile());
						i.putExtra("billing_email",VelreNiaConstants.bdtvUser.getEmail());
						i.putExtra("giftVaucherName",gvCode);
						
						startActivity(i);
					}
					
					if(modeId.equals("1")){
						Intent i=new Intent(myAct,ThankYouActivity.class);
						i.putExtra("order_id", result.getString("order_id"));
						i.putExtra("amount", result.getString("amount"));
						i.putExtra("giftVaucherName", gvCode);
						startActivity(i);
						// Set after the thank-you screen starts, so onResume pops this cart when
						// the user comes back.
						VelreNiaConstants.closeCart=true;
					}
				}catch (JSONException jsone) {
					String message = jsone.getMessage() == null ? "Error in consolidated alert response" : jsone.getMessage();
	    			Helper.showAlert(message, myAct, false);
	    			Log.e("TAG", message);
				}
				}else{
					Helper.showErrorDialog(myAct);
				}
				progressDialog.dismiss();
				
			}
		};
		punch_order.execute(VelreNiaConstants.SERVER_URL,Helper.getString(myAct, VelreNiaConstants.KEY_ACCESS_TOKEN,""));
		
	}
	
	private boolean validateAddressForm(){
		boolean status=true;
		if(addPincode.getText().toString().length()!=6)
			status=false;
		if(addMobileNo.getText().toString().length()!=10)
			status=false;
		if(addFirstNm.getText().toString().length()<=0)
			status=false;
		if(addLastNm.getText().toString().length()<=0)
			status=false;
		if(addLine1.getText().toString().length()<=0)
			status=false;
		
		return status;
	}
	
	/**
	 * Called from a stored address row's ship button, with the row index as the address position.
	 */
	public void submitSelectedAddress(int position){
		getPaymentMode("N",position);
	}
	
	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host is cast to FragmentActivity, and elsewhere to MainActivity, so a different host
        // would throw ClassCastException.
        myAct=(FragmentActivity)activity;
    }

	private View getAddressLayout(final Address address,final int position){

		// Inflated without a parent, so showAddressList supplies the layout params when it adds
		// the row.
		View row = LayoutInflater.from(myAct).inflate(R.layout.fragment_address_list_item, null);
		
		TextView name,checkBtn,addLine1,addLine2,cityState,mobile;
		Button shipAddBtn;
		
		name=(TextView) row.findViewById(R.id.address_name);
		checkBtn=(TextView) row.findViewById(R.id.address_check_btn);
		addLine1=(TextView) row.findViewById(R.id.address_line1);
		addLine2=(TextView) row.findViewById(R.id.address_line2);
		cityState=(TextView) row.findViewById(R.id.address_city_state);
		mobile=(TextView) row.findViewById(R.id.address_mobile);
		shipAddBtn=(Button) row.findViewById(R.id.address_ship_address);
		
		name.setText(address.getFname()+" "+address.getLname());
		addLine1.setText(address.getAddress_line_1());
		addLine2.setText(address.getAddress_line_2());
		cityState.setText(address.getAddress_line_2()+", "+address.getAddress_city()+" - "+address.getPinCode()+" ,"+address.getAddress_state());
		mobile.setText(address.getMobileNo());
		
		// Checking a row only moves add_sel and redraws all rows, so exactly one row shows as
		// checked.
		checkBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.v(TAG,"selected value ["+position+"]");
				add_sel=position;
				showAddressList();
			}
		});
		
		shipAddBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the checked row proceeds. Example: with row 0 checked, ship on row 2 shows
				// the toast; checking row 2 first lets its ship set selAddress and call
				// getPaymentMode with "N" and 2.
				if(add_sel==position){
					selAddress=address;
					submitSelectedAddress(position);
				}else{
					Toast.makeText(myAct, "Please select address first", Toast.LENGTH_SHORT).show();			
				}
			}
		});
		
		// The checked row gets the checked icon and the highlighted ship button; the others get
		// the unchecked icon and the border color.
		if(position==add_sel){
			checkBtn.setBackgroundDrawable(myAct.getResources().getDrawable(R.drawable.checked));
			shipAddBtn.setBackgroundResource(R.color.yellow_text);
		}else{
			checkBtn.setBackgroundDrawable(myAct.getResources().getDrawable(R.drawable.unchecked));
			shipAddBtn.setBackgroundResource(R.color.border);
		}
		
		return row;
		
	}
	
	
}
