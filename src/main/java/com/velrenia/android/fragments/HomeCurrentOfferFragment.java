/*
 * Shows two product grids: special offers read once from ProductByCategoryModel, and popular
 * products that come from the server. onCreateView binds both adapters, then either shows the
 * popular rows PopularModel already holds and asks getPopularProducts to refresh them without the
 * spinner, or calls it with the spinner when it holds none. The response handler rebuilds
 * popularProducts, which is the same list object the popular adapter was built with. It writes the
 * raw array back through PopularModel and hands the list to the adapter. The spinner is hidden
 * only by the call that showed it.
 */
package com.velrenia.android.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.velrenia.android.R;
import com.velrenia.android.adapter.SpecialOfferAdapter;
import com.velrenia.android.api.URLUtilAsync;
import com.velrenia.android.model.PopularModel;
import com.velrenia.android.model.ProductByCategoryModel;
import com.velrenia.android.object.ProductByCategory;
import com.velrenia.android.utils.VelreNiaConstants;
import com.velrenia.android.utils.ExpandableHeightGridView;
import com.velrenia.android.utils.Helper;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeCurrentOfferFragment extends Fragment
{
    /**
     * Log tag taken from the runtime class name.
     */
    private String TAG = getClass().getName();
    private static final String ARG_SECTION_NUMBER = "section_number";
    private static HomeCurrentOfferFragment instance = null;
    ExpandableHeightGridView specialList, popularList;
    SpecialOfferAdapter specialAdapter, popularAdapter;
    private ArrayList<ProductByCategory> specialOfferProduct;
    private ArrayList<ProductByCategory> popularProducts;
    PopularModel popularModel;
    private ProgressBar progress;

    /**
     * Builds a new fragment on every call and stores the section number in its arguments, which
     * nothing in this class reads back.
     */
    public static HomeCurrentOfferFragment newInstance(int sectionNumber)
    {
        HomeCurrentOfferFragment instance = new HomeCurrentOfferFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        instance.setArguments(args);

        return instance;
    }

    public HomeCurrentOfferFragment()
    {
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_current_offers, container, false);
        specialList = (ExpandableHeightGridView) rootView.findViewById(R.id.special_offer_list);
        popularList = (ExpandableHeightGridView) rootView.findViewById(R.id.popular_list);

        // The activity's fragment manager, not the child one, is handed to both adapters.
        FragmentManager fm = getActivity().getSupportFragmentManager();

        specialOfferProduct = new ArrayList<ProductByCategory>();
        popularProducts = new ArrayList<ProductByCategory>();

        ProductByCategoryModel model = new ProductByCategoryModel(getActivity());
        popularModel = new PopularModel(getActivity());
        // Special offers come only from local storage and are never refreshed in this class; the
        // model's list replaces the one made above.
        specialOfferProduct = model.getProductList("special_offer");

        progress = (ProgressBar) rootView.findViewById(R.id.progress_circular);
        // Both grids use the same adapter class; the last flag is true for the special grid and
        // false for the popular grid.
        specialAdapter = new SpecialOfferAdapter(getActivity(), fm, specialOfferProduct, true);
        specialList.setAdapter(specialAdapter);
        // The adapter is built with popularProducts, which starts empty; the response handler
        // clears and refills this same list.
        popularAdapter = new SpecialOfferAdapter(getActivity(), fm, popularProducts, false);
        popularList.setAdapter(popularAdapter);

        // Show cached popular products first and refresh them quietly
        if (popularModel.data()) {
            // Cached rows from getBannerList show at once; the silent refresh replaces them only
            // if the server answers with success.
            popularAdapter.updateProduct(popularModel.getBannerList());
            Log.i(TAG, "Checking data in background");
            getPopularProducts(false);
        } else {
            getPopularProducts(true);
        }

        return rootView;
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    /**
     * Requests popular products; showLoader only decides whether the spinner is shown before the
     * request and hidden after it. For example, with cached data the call passes false, so the
     * spinner stays hidden even if the request fails.
     */
    private void getPopularProducts(final boolean showLoader) {
        // Calling popular product api
        if (showLoader)
            progress.setVisibility(View.VISIBLE);
        HashMap<String, String> popularParams = new HashMap<String, String>();

        // The key is derived from the same action name and id that are sent as plain parameters,
        // so a change to either must be made in all three places.
        String encrpytPopularKey = Helper.getEncryptKey("getPopularProduct", "123");
        popularParams.put("action", "getPopularProduct");
        popularParams.put("id", "123");
        popularParams.put("key", encrpytPopularKey);

        URLUtilAsync get_popular_products = new URLUtilAsync(popularParams) {
            @Override
            public void onPostExecute(JSONObject result)
            {

                // A null result skips all parsing, but the spinner is still hidden below.
                if (result != null) {
                    try {
                        Log.d(TAG, result.toString());
                        String status = result.getString("status_code");
                        String msg = result.getString("status_message");

                        // Both status_code "1" and status_message "Success" are needed; any other
                        // pair leaves the list, the stored data and the adapter as they were.
                        if (status.equals("1")) {
                            if (msg.equals("Success")) {

                                if (popularProducts == null) {
                                    popularProducts = new ArrayList<ProductByCategory>();
                                }

                                // The array is read before clearDB, so a response without
                                // product_basicinfo throws into the catch below and leaves the
                                // stored popular data untouched.
                                JSONArray products = result.getJSONArray("product_basicinfo");
                                // Update locally stored list in DB
                                popularModel.clearDB();
                                popularModel.parseCart(products);

                                // The list is cleared first, so it holds only this response even
                                // when a call from an earlier view of this fragment answers too.
                                popularProducts.clear();
                                for (int i = 0; i < products.length(); i++)
                                {
                                    // An element that is not a JSON object throws out of the whole
                                    // loop; by then the stored data has already been replaced, but
                                    // updateProduct is not called.
                                    JSONObject object = products.getJSONObject(i);
                                    ProductByCategory prCategory = new ProductByCategory();
                                    // Each field is read in its own try block, so a missing key
                                    // leaves only that field unset; an item without OfferCode, for
                                    // instance, still gets its name, prices and image.
                                    try {
                                        prCategory.setAiredDate(object.getString("AiredDate"));
                                    } catch (Exception e)
                                    {
                                    }

                                    try {
                                        prCategory.setCatgoryId(object.getString("Category_id"));
                                    } catch (Exception e)
                                    {
                                    }

                                    try {
                                        prCategory.setDiscount(object.getString("DisplayDiscount"));
                                    } catch (Exception e)
                                    {
                                    }

                                    try {
                                        prCategory.setEndTime(object.getString("ShowEndTime"));
                                    } catch (Exception e)
                                    {
                                    }

                                    try {
                                        prCategory.setFreebieText(object.getString("OfferText"));
                                    } catch (Exception e)
                                    {
                                    }

                                    try {
                                        prCategory.setId(object.getString("ProductID"));
                                    } catch (Exception e)
                                    {
                                    }

                                    try {
                                        prCategory.setImageUrl(object.getString("Product_Image_Url"));
                                    } catch (Exception e)
                                    {
                                    }

                                    try {
                                        prCategory.setIsSoldOut(object.getString("isSoldOut"));
                                    } catch (Exception e)
                                    {
                                    }

                                    try {
                                        prCategory.setLiveStreamUrl(object.getString("LiveStream_Url"));
                                    } catch (Exception e)
                                    {
                                    }

                                    try {
                                        prCategory.setMrp(object.getString("ProductMRP"));
                                    } catch (Exception e)
                                    {
                                    }

                                    try {
                                        prCategory.setName(object.getString("ProductName"));
                                    } catch (Exception e)
                                    {
                                    }

                                    try {
                                        prCategory.setOfferCode(object.getString("OfferCode"));
                                    } catch (Exception e)
                                    {
                                    }

                                    try {
                                        prCategory.setShippingPrice(object.getString("ShippingPrice"));
                                    } catch (Exception e)
                                    {
                                    }

                                    try {
                                        prCategory.setStartTime(object.getString("ShowStartTime"));
                                    } catch (Exception e)
                                    {
                                    }

                                    try {
                                        prCategory.setVideoUrl(object.getString("Product_Video_Url"));
                                    } catch (Exception e)
                                    {
                                    }

                                    try {
                                        prCategory.setOfferPrice(object.getString("OfferPrice"));
                                    } catch (Exception e)
                                    {

                                    }
                                    popularProducts.add(prCategory);
                                }
                                // Only a list that was parsed all the way through reaches the
                                // adapter.
                                popularAdapter.updateProduct(popularProducts);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Runs after every response, including null and failed ones, so a spinner shown
                // for this call does not stay on.
                if (showLoader)
                    progress.setVisibility(View.GONE);
            }
        };

        // The task receives the server URL and the stored access token, read with an empty-string
        // default.
        get_popular_products.execute(new String[] {VelreNiaConstants.SERVER_URL,
                Helper.getString(getActivity(), VelreNiaConstants.KEY_ACCESS_TOKEN, "")});
    }
}
