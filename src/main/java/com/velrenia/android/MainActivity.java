/*
 * Runs the shop's main screen: a single fragment container swapped by four footer buttons, an
 * action bar with home, search and an overflow popup, and a category dialog. The signed-in user
 * lives in the static VelreNiaConstants.bdtvUser, which is restored from the saved bundle or
 * rebuilt from stored strings in onCreate, while the "login" preference alone decides which popup
 * menu is shown. Cart and wishlist badge counts are re-read from the local models in onCreate, in
 * onResume and after a logout reply. Search results come back through onActivityResult and open
 * search or product fragments. Logout closes the Facebook and Google sign-ins, sends a server
 * request and, once the reply parses, clears the stored user data and shows home.
 */
package com.velrenia.android;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrenia.android.activity.AboutActivty;
import com.velrenia.android.activity.OrderActivity;
import com.velrenia.android.activity.SearchActivity;
import com.velrenia.android.activity.SignInActivity;
import com.velrenia.android.activity.SupportFeedbackActivity;
import com.velrenia.android.activity.UserProfileActivity;
import com.velrenia.android.api.URLUtilAsync;
import com.velrenia.android.fragments.CartFragment;
import com.velrenia.android.fragments.HomeFragment;
import com.velrenia.android.fragments.HomeShopStoreDetailFragment;
import com.velrenia.android.fragments.ProductViewDetail;
import com.velrenia.android.fragments.SearchFragment;
import com.velrenia.android.fragments.TelevisionFragment;
import com.velrenia.android.fragments.TelevisionOnAirFragment;
import com.velrenia.android.fragments.WhislistFragment;
import com.velrenia.android.model.CartModel;
import com.velrenia.android.model.DBHelper;
import com.velrenia.android.model.TopCategoryModel;
import com.velrenia.android.model.WishListModel;
import com.velrenia.android.object.Cart;
import com.velrenia.android.object.ProductByCategory;
import com.velrenia.android.object.TopCategory;
import com.velrenia.android.object.User;
import com.velrenia.android.object.WishList;
import com.velrenia.android.utils.VelreNiaConstants;
import com.velrenia.android.utils.Helper;
import com.facebook.Session;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends ActionBarActivity implements View.OnClickListener, PopupMenu.OnMenuItemClickListener
{
    /**
     * Static, so it is shared by every instance of this activity; it is set each time
     * onCreateOptionsMenu runs.
     */
    static Menu menu = null;
    private ActionBar actionBar;
    /**
     * Kept from onCreate so the overflow popup can read the "csuser" user again; it stays null on
     * a fresh start.
     */
    private Bundle savedInstanceState;
    private ImageButton homeBtn, tvBtn, cartBtn, heartBtn;
    private TextView wishCountText;
    /**
     * Static, unlike the wishlist badge, so it is shared across instances; intializeView reassigns
     * it on each creation.
     */
    private static TextView cartCountText;
    /**
     * The full class name, used as the log tag in this activity.
     */
    private final String TAG = getClass().getName();

    /*
     * (non-Javadoc)
     * 
     * @see android.support.v4.app.FragmentActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Must follow setContentView, because the footer views are looked up by id in the layout
        // that call installs.
        intializeView();
        
        this.savedInstanceState = savedInstanceState;
            
        if (savedInstanceState != null){
            // Restores the user that onSaveInstanceState stored under "csuser"; it may be null if
            // none was signed in.
            VelreNiaConstants.bdtvUser = ((User) savedInstanceState.getParcelable("csuser"));
            if (VelreNiaConstants.bdtvUser != null) {
                savedInstanceState.getString("user");
            }
        }
        
        // When the "login" flag is set but no user came back from the bundle, a partial User is
        // built from the stored strings; a blank or missing loginStatus or userId is left unset.
        boolean islogin = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("login" , false);
        if(islogin && VelreNiaConstants.bdtvUser == null){
            User user = new User();
            String loginstatus = Helper.getString(this, "loginStatus");
            if(loginstatus != null && loginstatus.trim().length() > 0){
                user.setLoginStatus(loginstatus);
            }
            String userid = Helper.getString(this, "userId");
            if(userid != null && userid.trim().length() > 0){
                user.setUser_id(userid);
            }
            VelreNiaConstants.bdtvUser = user;
        }
        
        // Local variable that shadows the field; initActionBar, run from onResume after this,
        // changes some of these settings again, so the title shown here is hidden by the time the
        // screen resumes.
        ActionBar actionBar = getSupportActionBar();
        
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Added without a tag, so a later tap on the home button finds no "home" fragment and
        // replaces this one with a tagged copy.
        fragmentManager.beginTransaction().replace(R.id.container, HomeFragment.newInstance(1)).commit();

        // Sets the first badge values; onResume repeats this so changes made elsewhere show when
        // the screen returns.
        CartModel cartModel = new CartModel(getApplicationContext());
        ArrayList<Cart> cartList = cartModel.getCartList();
        updateCartCountText(cartList.size());
        
        WishListModel wishModel = new WishListModel(getApplicationContext());
        ArrayList<WishList> wishList = wishModel.getAllWishList();
        updateWishListText(wishList.size());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back from "csuser" in onCreate and by the overflow popup after recreation.
        outState.putParcelable("csuser", VelreNiaConstants.bdtvUser);
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	
        // Assigns the static field, not an instance one.
        this.menu = menu;
    	 getMenuInflater().inflate(R.menu.main, menu);
        
        return true;
    }
    
    
    /**
     * Wires the four footer buttons to this activity's onClick and keeps the two badge views for
     * the update methods.
     */
    public void intializeView() {
        homeBtn = (ImageButton)findViewById(R.id.footer_home_btn);
        tvBtn = (ImageButton)findViewById(R.id.footer_tv_btn);
        cartBtn = (ImageButton)findViewById(R.id.footer_cart_btn);
        heartBtn = (ImageButton)findViewById(R.id.footer_heart_btn);
        
        wishCountText = (TextView)findViewById(R.id.footer_wishlist_text);
        cartCountText = (TextView)findViewById(R.id.footer_cart_text);
        
        homeBtn.setOnClickListener(this);
        tvBtn.setOnClickListener(this);
        cartBtn.setOnClickListener(this);
        heartBtn.setOnClickListener(this);
    }
    
    /* (non-Javadoc)
     * @see android.support.v4.app.FragmentActivity#onOptionsItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
        // The action bar home button mirrors the footer home button: it marks Home selected and
        // shows a tagged HomeFragment unless one is already added.
        case android.R.id.home:
            homeBtn.setImageResource(R.drawable.footer_home_selected);
            tvBtn.setImageResource(R.drawable.footer_television);
            heartBtn.setImageResource(R.drawable.footer_heart);
            cartBtn.setImageResource(R.drawable.footer_cart);

            Fragment fragment = getSupportFragmentManager().findFragmentByTag("home");
            if (fragment == null || !fragment.isAdded()){
                // Pushed on the back stack, so Back returns to the previous fragment.
                getSupportFragmentManager().beginTransaction().replace(R.id.container, HomeFragment.newInstance(1), "home").addToBackStack(null).commit();
            }

            break;
            
        case R.id.action_search:
            Intent intent = new Intent(MainActivity.this, SearchActivity.class);
            // onActivityResult dispatches on resultCode only, so request code 11 appears there
            // just in the log line.
            startActivityForResult(intent, 11);
            return true;

        case R.id.action_dot:
            // The popup is anchored on the overflow item's view in the action bar.
            View menuItemView = this.findViewById(R.id.action_dot);
            PopupMenu popupMenu = new PopupMenu(this, menuItemView);
            popupMenu.setOnMenuItemClickListener(this);

            // After a recreation the user is set again from the bundle kept in onCreate, i.e. the
            // value saved before recreation.
            if(savedInstanceState != null){
                VelreNiaConstants.bdtvUser = ((User) savedInstanceState.getParcelable("csuser"));
            }
            
            boolean islogin = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("login" , false);
            // The menu depends only on the "login" preference, not on whether bdtvUser is null;
            // logOutUser sets that flag to false before its request is sent.
            if (islogin){
                popupMenu.inflate(R.menu.menu_after_login);
            }else
                popupMenu.inflate(R.menu.menu_before_login);

            popupMenu.show();
            
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    
    /* (non-Javadoc)
     * @see android.support.v7.widget.PopupMenu.OnMenuItemClickListener#onMenuItemClick(android.view.MenuItem)
     */
    @Override
    public boolean onMenuItemClick(MenuItem item)
    {
        // Handles items from both popup menus; an unknown id returns false so the click is not
        // consumed.
        switch (item.getItemId()){
        case R.id.menu_profile:
            Intent profileIntent = new Intent(MainActivity.this, UserProfileActivity.class);
            startActivity(profileIntent);
            break;

        case R.id.menu_order:
            Intent orderIntent = new Intent(MainActivity.this, OrderActivity.class);
            startActivity(orderIntent);
            break;
            
        case R.id.menu_feedback:
            Intent feedbackIntent = new Intent(MainActivity.this, SupportFeedbackActivity.class);
            startActivity(feedbackIntent);
            break;
            
        case R.id.menu_action:
            Intent aboutIntent = new Intent(MainActivity.this, AboutActivty.class);
            startActivity(aboutIntent);
            break;

        case R.id.menu_logout:
            logOutUser();
            break;
            
        case R.id.action_sign_in:
            Intent loginIntent = new Intent(MainActivity.this, SignInActivity.class);
            startActivity(loginIntent);
            break;
            
        case R.id.action_feedback:
            Intent feedIntent = new Intent(MainActivity.this, SupportFeedbackActivity.class);
            startActivity(feedIntent);
            break;
            
        case R.id.action_about:
            Intent abouIntent = new Intent(MainActivity.this, AboutActivty.class);
            startActivity(abouIntent);
            break;
            
        default:
            return false;
        }
        
        return true;
            
    }
    
    /**
     * Shows a title-less dialog pinned to the top right, wrapping its content width, with a search
     * box and the top category list.
     */
    public void showMenuDialog(Context context){

        final Dialog dialog = new Dialog(context, android.R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.new_category_menu_pop_up);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.gravity = (Gravity.TOP | Gravity.RIGHT);
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        
        dialog.getWindow().setAttributes(lp);
        ListView menuList = (ListView)dialog.findViewById(R.id.cat_list);

        final TopCategoryModel model = new TopCategoryModel(getApplicationContext());
        final EditText searchText = (EditText)dialog.findViewById(R.id.navi_search_text);
        ImageButton searchBtn = (ImageButton)dialog.findViewById(R.id.navi_search_btn);
        
        searchBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                String key = searchText.getText().toString();
                // An empty key only shows a toast and closes the dialog; a key of spaces is not
                // empty and is searched.
                if(key.equals("")){
                    Toast.makeText(MainActivity.this, "Please enter a search key", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }else{
                    dialog.dismiss();
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    // The key is encoded as form data before being passed, so "tv shows" becomes
                    // "tv+shows".
                    fragmentManager.beginTransaction().replace(R.id.container, SearchFragment.newInstance(URLEncoder.encode(key), "")).addToBackStack(null).commit();
                }
                
            }
        });
        
        // The list shows category names, while a click indexes into getAllCategory(), so both
        // lists must have the same order and size for position to select the matching category.
        ArrayList<String> categoryList = model.getAllTopCategoryList();
        ArrayAdapter<String> categoryAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, categoryList);
        menuList.setAdapter(categoryAdapter);
        
        menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                dialog.dismiss();
                ArrayList<TopCategory> categoryList = model.getAllCategory();
                FragmentManager fragmentManager = getSupportFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.container, HomeShopStoreDetailFragment.newInstance(categoryList.get(position))).addToBackStack(null).commit();
                
            }
            
        });
        dialog.show();
    }
    
    /**
     * Called from onResume, so it overrides the action bar settings made in onCreate: the title is
     * hidden and the logo icon and a white background are set.
     */
    public void initActionBar()
	{
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setIcon(R.drawable.logo);
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
	}

    /**
     * Shows the action bar menu's items as a popup anchored to the given view.
     */
    public void showPopup(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.main, popup.getMenu());
        popup.show();
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v)
    {
        // Each footer case sets its own button's selected icon and resets the other three, then
        // replaces the container with its tagged fragment unless a fragment with that tag is
        // already added; e.g. tapping the cart while "cart" is shown only updates the icons.
        FragmentManager fragmentManager = getSupportFragmentManager();
        switch (v.getId()) {
        case R.id.footer_home_btn:
            
            homeBtn.setImageResource(R.drawable.footer_home_selected);
            tvBtn.setImageResource(R.drawable.footer_television);
            heartBtn.setImageResource(R.drawable.footer_heart);
            cartBtn.setImageResource(R.drawable.footer_cart);

            Fragment fragment = fragmentManager.findFragmentByTag("home");
            if (fragment == null || !fragment.isAdded()){
                fragmentManager.beginTransaction().replace(R.id.container, HomeFragment.newInstance(1), "home").addToBackStack(null).commit();
            }
            
            break;
            
        case R.id.footer_tv_btn:
            homeBtn.setImageResource(R.drawable.footer_home);
            tvBtn.setImageResource(R.drawable.footer_television_selected);
            heartBtn.setImageResource(R.drawable.footer_heart);
            cartBtn.setImageResource(R.drawable.footer_cart);
            
            Fragment tvFragment = fragmentManager.findFragmentByTag("tv");
            if (tvFragment == null || !tvFragment.isAdded()){
                fragmentManager.beginTransaction().replace(R.id.container, TelevisionFragment.newInstance(2), "tv").addToBackStack(null).commit(); 
            }

            break;
            
        case R.id.footer_cart_btn:
            
            homeBtn.setImageResource(R.drawable.footer_home);
            tvBtn.setImageResource(R.drawable.footer_television);
            heartBtn.setImageResource(R.drawable.footer_heart);
            cartBtn.setImageResource(R.drawable.footer_cart_selected);
            
            Fragment cartFragment = fragmentManager.findFragmentByTag("cart");
            if (cartFragment == null || !cartFragment.isAdded()){
                fragmentManager.beginTransaction().replace(R.id.container, CartFragment.newInstance(null, null, null), "cart").addToBackStack(null).commit();
            }
            
            break;
            
        case R.id.footer_heart_btn:
            

            homeBtn.setImageResource(R.drawable.footer_home);
            tvBtn.setImageResource(R.drawable.footer_television);
            heartBtn.setImageResource(R.drawable.footer_heart_selected);
            cartBtn.setImageResource(R.drawable.footer_cart);            

            Fragment wishListFragment = fragmentManager.findFragmentByTag("heart");
            if (wishListFragment == null || !wishListFragment.isAdded()){
                fragmentManager.beginTransaction().replace(R.id.container, WhislistFragment.newInstance(null), "heart").addToBackStack(null).commit();
            }
            
            break;
        }

    }
    
    /**
     * Sets only the footer icons to Home selected; no fragment is changed. The three methods below
     * do the same for TV, wishlist and cart.
     */
    public void updateHomeFooter(){
        homeBtn.setImageResource(R.drawable.footer_home_selected);
        tvBtn.setImageResource(R.drawable.footer_television);
        heartBtn.setImageResource(R.drawable.footer_heart);
        cartBtn.setImageResource(R.drawable.footer_cart);
    }
    
    public void updateTvFooter(){
        homeBtn.setImageResource(R.drawable.footer_home);
        tvBtn.setImageResource(R.drawable.footer_television_selected);
        heartBtn.setImageResource(R.drawable.footer_heart);
        cartBtn.setImageResource(R.drawable.footer_cart);
    }
    
    public void updateWishFooter(){
        homeBtn.setImageResource(R.drawable.footer_home);
        tvBtn.setImageResource(R.drawable.footer_television);
        heartBtn.setImageResource(R.drawable.footer_heart_selected);
        cartBtn.setImageResource(R.drawable.footer_cart);
    }
    
    public void updateCartFooter(){
        homeBtn.setImageResource(R.drawable.footer_home);
        tvBtn.setImageResource(R.drawable.footer_television);
        heartBtn.setImageResource(R.drawable.footer_heart);
        cartBtn.setImageResource(R.drawable.footer_cart_selected);
    }

    /**
     * A count of 0 hides the badge; any other value is shown as decimal text, e.g. 3 shows "3".
     */
    public void updateWishListText(int count){
        if(count != 0) {
            wishCountText.setVisibility(View.VISIBLE);
            wishCountText.setText(String.valueOf(count));
        }else{
            wishCountText.setVisibility(View.GONE);
        }
    }
    
    /**
     * Same rule as the wishlist badge, applied to the cart badge.
     */
    public void updateCartCountText(int count){
        if(count != 0) {
            cartCountText.setVisibility(View.VISIBLE);
            cartCountText.setText(String.valueOf(count));
        }else{
            cartCountText.setVisibility(View.GONE);
        }
    }
    
    /**
     * Re-reads both counts each time the screen resumes, so items added or removed in other
     * screens are reflected.
     */
    @Override
    public void onResume(){
        super.onResume();
        initActionBar();
        
        CartModel cartModel = new CartModel(getApplicationContext());
        ArrayList<Cart> cartList = cartModel.getCartList();
        updateCartCountText(cartList.size());
        
        WishListModel wishModel = new WishListModel(getApplicationContext());
        ArrayList<WishList> wishList = wishModel.getAllWishList();
        updateWishListText(wishList.size());
    }

    /**
     * Kept as a field so the connection callbacks below can reach the client they belong to.
     */
    GoogleApiClient mGoogleApiClient;   
    /**
     * Starts the Facebook and Google sign-outs, clears stored cart totals and the "login" flag,
     * then sends the logout request; the stored user data is cleared only in the reply handler.
     */
    private void logOutUser() {

        ProgressDialog progressDialog = Helper.getLoadingDialog(this, "Logout user...");
        progressDialog.show();
                            
        Session session = Session.getActiveSession();
        // With no active session, a new one is made active and closed at once, so its cached token
        // information is cleared too.
        if (session != null) {
            if (!session.isClosed()) {
                session.closeAndClearTokenInformation();
            }
        } else {
            session = new Session(this);
            Session.setActiveSession(session);
            session.closeAndClearTokenInformation();
        }
        
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnectionSuspended(int cause) {
                    }

                    @Override
                    public void onConnected(Bundle connectionHint) {
                        // The default account can only be cleared once connected, which is why
                        // this is done in onConnected and followed by a disconnect.
                        Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
                        mGoogleApiClient.disconnect();
                        Log.d(TAG, "Google disconnected");
                    }
                })
                .addOnConnectionFailedListener(
                        new GoogleApiClient.OnConnectionFailedListener() {
                            @Override
                            public void onConnectionFailed(ConnectionResult result) {

                                // A failure with no resolution shows the Play services error
                                // dialog; one with a resolution is only logged.
                                if (!result.hasResolution()) {
                                    GooglePlayServicesUtil.getErrorDialog(
                                            result.getErrorCode(), MainActivity.this, 0).show();
                                    return;
                                }

                                else {
                                    Log.e(TAG, "Google connection failed");
                                }
                            }
                        }
                        )
                .addApi(Plus.API).addScope(Plus.SCOPE_PLUS_LOGIN).build();
        mGoogleApiClient.connect();
        
        Helper.setString(MainActivity.this, "cartProductsAmount", "");
        Helper.setString(MainActivity.this, "cartShippingAmount", "");
        Helper.setString(MainActivity.this, "totalCartAmount", "");
        
        HashMap<String, String> logoutParams = new HashMap<String, String>();
        String encrpytLogoutKey = Helper.getEncryptKey("logoutUser", "123");
        logoutParams.put("action", "logoutUser");
        logoutParams.put("id", "123");
        logoutParams.put("key", encrpytLogoutKey);
        // The user id is sent only when a user and its id are known.
        if(VelreNiaConstants.bdtvUser != null){
            if(VelreNiaConstants.bdtvUser.getUser_id() != null){
                logoutParams.put("userId", VelreNiaConstants.bdtvUser.getUser_id());

            }
        }
        
        URLUtilAsync logout_user = new URLUtilAsync(logoutParams) {
            
            @Override
            public void onPostExecute(JSONObject result) {
                
                // With no reply, only the dialog is dismissed, as on a malformed one.
                if (result == null) {
                    progressDialog.dismiss();
                    return;
                }
                Log.d("TAG", result.toString());
                try {
                    String status = result.getString("status_code");
                    result.getString("status_message");
                    
                    // Status "1" and every other status run the same cleanup: the in-memory user,
                    // stored credentials and local user data are cleared, then both badges are
                    // recounted from what is left.
                    if (status.equals("1")) {
                         VelreNiaConstants.bdtvUser = null;
                        Helper.setString(MainActivity.this, "password", "");
                        Helper.setString(MainActivity.this, "regEmailId", "");
                        Helper.setString(MainActivity.this, "userId", "");
                        Helper.setString(MainActivity.this, "loginStatus", "");
                        DBHelper.getInstance(getApplicationContext()).clearUserData();
                        
                        CartModel cartModel = new CartModel(getApplicationContext());
                        ArrayList<Cart> cartList = cartModel.getCartList();
                        updateCartCountText(cartList.size());
                        
                        WishListModel wishModel = new WishListModel(getApplicationContext());
                        ArrayList<WishList> wishList = wishModel.getAllWishList();
                        updateWishListText(wishList.size());
                        progressDialog.dismiss();
                        
                    } else {
                         VelreNiaConstants.bdtvUser = null;
                        Helper.setString(MainActivity.this, "password", "");
                        Helper.setString(MainActivity.this, "regEmailId", "");
                        Helper.setString(MainActivity.this, "userId", "");
                        Helper.setString(MainActivity.this, "loginStatus", "");
                        DBHelper.getInstance(getApplicationContext()).clearUserData();
                        
                        CartModel cartModel = new CartModel(getApplicationContext());
                        ArrayList<Cart> cartList = cartModel.getCartList();
                        updateCartCountText(cartList.size());
                        
                        WishListModel wishModel = new WishListModel(getApplicationContext());
                        ArrayList<WishList> wishList = wishModel.getAllWishList();
                        updateWishListText(wishList.size());
                        progressDialog.dismiss();

                    }
                    
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    // commitAllowingStateLoss is used because the reply may arrive after the
                    // activity saved its state, when a plain commit would throw
                    // IllegalStateException.
                    fragmentManager.beginTransaction().replace(R.id.container, HomeFragment.newInstance(1)).commitAllowingStateLoss();
                    
                } catch (JSONException e) {
                    // A missing "status_code" or "status_message" ends here: the dialog is
                    // dismissed with no cleanup and no navigation.
                    Log.e("TAG", e.getMessage() == null ? "Error in consolidated alert response" : e.getMessage());
                    progressDialog.dismiss();
                }
                
            }
        };
        
        // The flag is written before the request is sent, so the popup shows the signed-out menu
        // from now on whatever the reply.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("login", false);
        editor.commit();
        // The server URL and the stored access token (empty if none) are passed to the task as its
        // arguments.
        logout_user.execute(new String[]{VelreNiaConstants.SERVER_URL , Helper.getString(MainActivity.this ,  VelreNiaConstants.KEY_ACCESS_TOKEN , "")});
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.v(TAG, "In Main Activity ["+resultCode+"]["+requestCode+"]");
        // Dispatch is by resultCode. A null intent skips every case.
        if(data != null){
            switch (resultCode) {
            // Opens a search for the returned keyword and id; a null keyword makes
            // URLEncoder.encode throw, which is caught here, so nothing opens.
            case VelreNiaConstants.SEARCH_CAT_CLICK:
                try{
                    String pid = data.getStringExtra("data");
                    String key = data.getStringExtra("keyword");
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    fragmentManager.beginTransaction().replace(R.id.container, SearchFragment.newInstance(URLEncoder.encode(key), pid)).addToBackStack(null).commitAllowingStateLoss();
                    
                }catch (Exception e) {
                    e.printStackTrace();
                }

                break;
                
            case VelreNiaConstants.SEARCH_PROD_CLICK:
                try{
                        // Only the id is set on the new ProductByCategory before it is passed to
                        // the detail fragment.
                        String pid = data.getStringExtra("data");
                        
                        ProductByCategory prCat = new ProductByCategory();
                        prCat.setId(pid);
                        
                        getSupportFragmentManager().beginTransaction().replace(R.id.container, ProductViewDetail.newInstance(prCat, 0)).addToBackStack(null).commitAllowingStateLoss();
                }catch (Exception e) {
                    e.printStackTrace();
                }

                break;
                
            case VelreNiaConstants.VIDEO_PLAYBACK_REQUEST:// Resume the on-air player
                TelevisionOnAirFragment.resumePlayer();
                break;
            }
            
        }
        
        // Called last so the fragment activity can still route results of requests that its
        // fragments started.
        super.onActivityResult(requestCode, resultCode, data);
    }

}
