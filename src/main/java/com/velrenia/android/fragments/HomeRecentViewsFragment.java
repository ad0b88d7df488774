/*
 * Shows recently viewed products: the stored "recently_view" list fills the grid at once, and its
 * ids are sent to the server so fresh product details can be written back and shown. onCreateView
 * joins the ids into one comma-separated string, then either shows a placeholder image or calls
 * getRecentViewData. The response handler stores the returned array through
 * ProductByCategoryModel, reads the list back and passes it to the same adapter, so the grid shows
 * what storage holds. Server and parsing errors are reported with short toasts.
 */
package com.velrenia.android.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.velrenia.android.R;
import com.velrenia.android.adapter.RecentViewAdapter;
import com.velrenia.android.api.URLUtilAsync;
import com.velrenia.android.model.ProductByCategoryModel;
import com.velrenia.android.object.ProductByCategory;
import com.velrenia.android.utils.VelreNiaConstants;
import com.velrenia.android.utils.Helper;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeRecentViewsFragment extends Fragment
{
   private String TAG = getClass().getName();
   private static final String ARG_SECTION_NUMBER = "section_number";
   private GridView recentList;
   private RecentViewAdapter adapter;
   private ImageView nullRecentList;
   /**
    * Replaced by a freshly read list after each successful response.
    */
   private ArrayList<ProductByCategory> prCategories;

   /**
    * Comma-separated ids sent as the products parameter.
    */
   private String recentViewProdId;

   public static HomeRecentViewsFragment newInstance(int sectionNumber)
   {
      HomeRecentViewsFragment fragment = new HomeRecentViewsFragment();
      Bundle args = new Bundle();
      args.putInt(ARG_SECTION_NUMBER, sectionNumber);
      fragment.setArguments(args);
      return fragment;
   }

   public HomeRecentViewsFragment()
   {
   }

   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      // onCreateView resets the id string again before it lists the ids of its own view.
      recentViewProdId = new String();
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
   {
      View rootView = inflater.inflate(R.layout.fragment_recent_view, container, false);

      recentList = (GridView) rootView.findViewById(R.id.recent_view_list);
      nullRecentList = (ImageView) rootView.findViewById(R.id.recent_null_msg);

      FragmentManager fm = getActivity().getSupportFragmentManager();
      ProductByCategoryModel model = new ProductByCategoryModel(getActivity());
      // The same key the response handler updates, so the grid shows local rows until the server
      // answers.
      prCategories = model.getProductList("recently_view");
      adapter = new RecentViewAdapter(getActivity(), fm, prCategories);
      Log.v(TAG, "Recent views product count [" + prCategories.size() + "]");
      // Build a comma separated list of recently viewed product ids
      recentViewProdId = new String();
      for (int i = 0; i < prCategories.size(); i++) {
         // Every id is followed by a comma, so ids "12" and "34" give "12,34,"; the last comma is
         // dropped before the request.
         recentViewProdId += prCategories.get(i).getId() + ",";
      }

      // When Helper.checkNull maps the id string to N, the grid gets an adapter with a null list,
      // the placeholder is shown and no request is sent.
      if (Helper.checkNull(recentViewProdId).equals(VelreNiaConstants.N)) {
         adapter = new RecentViewAdapter(getActivity(), fm, null);
         recentList.setAdapter(adapter);
         nullRecentList.setVisibility(View.VISIBLE);
      }
      else {
         // Drops the trailing comma, turning "12,34," into "12,34".
         recentViewProdId = recentViewProdId.substring(0, recentViewProdId.length() - 1);
         recentList.setVisibility(View.VISIBLE);
         nullRecentList.setVisibility(View.GONE);
         getRecentViewData(recentViewProdId);
         // The adapter with local rows is set after the request is started; the handler later
         // updates this same adapter.
         recentList.setAdapter(adapter);
      }

      return rootView;
   }

   /**
    * Sends the ids with the action name, id and derived key; the response changes storage and the
    * grid only while the fragment is added.
    */
   public void getRecentViewData(String recentId)
   {
      HashMap<String, String> recentIdParams = new HashMap<String, String>();

      // Calling product info api for the given product ids
      String encrpytRecentKey = Helper.getEncryptKey("getProductInfoOnProdIDs", "123");

      recentIdParams.put("action", "getProductInfoOnProdIDs");
      recentIdParams.put("id", "123");
      recentIdParams.put("key", encrpytRecentKey);
      recentIdParams.put("products", recentId);

      URLUtilAsync get_recent_product_by_id = new URLUtilAsync(recentIdParams) {
         @Override
         public void onPostExecute(JSONObject result) {

            // A null result, or one that comes after the fragment has left its activity, is
            // dropped without a toast, and the grid keeps its local rows.
            if (result != null && isAdded()) {
               Log.d("TAG", result.toString());
               try {
                  String code = result.getString("status_code");
                  String msg = result.getString("status_message");
                  // Code "1" with "Success" refreshes the data; code "1" with another message
                  // shows that message, and any other code shows a generic toast.
                  if (code.equals("1")) {
                     if (msg.equals("Success")) {

                        // Shows the grid and hides the placeholder whatever state they were left
                        // in before.
                        recentList.setVisibility(View.VISIBLE);
                        nullRecentList.setVisibility(View.GONE);

                        JSONArray productInfoArray = result.getJSONArray("product_basicinfo");
                        // getActivity is non-null here because of the isAdded check above.
                        ProductByCategoryModel model = new ProductByCategoryModel(getActivity());
                        
                        // The stored list is updated first and then read back, so the adapter gets
                        // what storage now holds rather than the raw response.
                        model.updateProductList(productInfoArray, "recently_view");
                        prCategories = model.getProductList("recently_view");
                        adapter.updateProductList(prCategories);
                     }
                     else {
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                     }
                  }
                  else {
                     Toast.makeText(getActivity(), "Some error occured in updating data!", Toast.LENGTH_SHORT).show();
                  }
               } catch (Exception e) {
                  // The exception's message, or a fixed text when it has none, is used for both
                  // the log and the toast.
                  String msg = e.getMessage() == null ? "Error in consolidated alert response"
                        : e.getMessage();
                  Log.e("TAG", msg);
                  Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
               }
            }
         }
      };

      get_recent_product_by_id.execute(new String[] {VelreNiaConstants.SERVER_URL,
            Helper.getString(getActivity(), VelreNiaConstants.KEY_ACCESS_TOKEN, "")});
   }

   @Override
   public void onResume()
   {
      super.onResume();
   }
}
