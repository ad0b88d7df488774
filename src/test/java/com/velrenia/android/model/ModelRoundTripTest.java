/*
 * Checks the local database models by feeding each one arrays shaped like the store's replies and
 * reading back the app's objects. It covers top categories, products, popular items, cart, wish
 * list and address book. Each test writes through a model built on the Robolectric application and
 * reads back through the same or a sibling model, checking upsert, replace and default values.
 * setUp clears the shared DBHelper first, so no test reads rows left by another.
 */
package com.velrenia.android.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.velrenia.android.object.Address;
import com.velrenia.android.object.Cart;
import com.velrenia.android.object.ProductByCategory;
import com.velrenia.android.object.TopCategory;
import com.velrenia.android.object.WishList;
import com.velrenia.android.utils.Helper;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The store's reply arrays go into the local tables through DBHelper and
 * come back as the app's objects.
 */
@RunWith(RobolectricTestRunner.class)
public class ModelRoundTripTest {

	private Context ctx;

	@Before
	public void setUp() throws Exception {
		// DBHelper is a process-wide singleton; each test gets a fresh application, so a fresh one.
		Field instance = DBHelper.class.getDeclaredField("mInstance");
		instance.setAccessible(true);
		instance.set(null, null);
		ctx = RuntimeEnvironment.getApplication();
	}

	/**
	 * Builds a JSON object from alternating key/value strings; for example, json("a", "1", "b",
	 * "2") gives {"a":"1","b":"2"}. An odd number of arguments throws
	 * ArrayIndexOutOfBoundsException when it reads keysAndValues[i + 1].
	 */
	private static JSONObject json(String... keysAndValues) throws Exception {
		JSONObject o = new JSONObject();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			o.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return o;
	}

	/**
	 * Every field is fixed except cart id, product id and quantity, so later assertions can rely
	 * on the "750" offer price and the "Red" colour of any line built here.
	 */
	private static JSONObject cartItem(String cartId, String productId, String quantity)
			throws Exception {
		return json("CartID", cartId, "DisplayDiscount", "25", "Product_Image_Url", "p.jpg",
				"OfferPrice", "750", "ProductID", productId, "ProductMRP", "1000",
				"ProductName", "Kettle", "Quantity", quantity, "SelectedColor", "Red",
				"SelectedSize", "M", "ShippingPrice", "50");
	}

	@Test
	public void topCategoriesKeepTheServerIdAndOrder() throws Exception {
		// Ids "31" then "7" are listed in that order, so the test shows that rows come back in
		// reply order and that the id string is kept as the server sent it.
		JSONArray reply = new JSONArray()
				.put(json("CategoryID", "31", "Category_Share_Url", "s1", "Category_Image_Url",
						"c1.png", "CategoryName", "Kitchen"))
				.put(json("CategoryID", "7", "Category_Share_Url", "s2", "Category_Image_Url",
						"c2.png", "CategoryName", "Fitness"));
		TopCategoryModel model = new TopCategoryModel(ctx);
		model.updateTopCategoryList(reply);
		model.updateTopCategoryList(reply); // a second sync replaces, not adds

		ArrayList<TopCategory> list = model.getAllCategory();
		// Two rows after two syncs of the same two-item reply shows that the second sync replaced
		// the first; an appending store would hold four.
		assertEquals(2, list.size());
		assertEquals("31", list.get(0).getId());
		assertEquals("Kitchen", list.get(0).getName());
		assertEquals("c1.png", list.get(0).getUrl());
		assertEquals("7", list.get(1).getId());
	}

	@Test
	public void productsGoToTheirOwnTable() throws Exception {
		JSONArray reply = new JSONArray()
				.put(json("ProductID", "100", "Category_id", "31", "DisplayDiscount", "25")) // no name
				.put(json("ProductID", "101", "ProductName", "Kettle",
				"Category_id", "31", "DisplayDiscount", "25", "ProductMRP", "1000",
				"OfferPrice", "750", "ShowStartTime", "14:30:00"));
		ProductByCategoryModel model = new ProductByCategoryModel(ctx);
		model.updateProductList(reply, ProductByCategoryModel.TABLE_SPECIAL_OFFER);

		ArrayList<ProductByCategory> offers =
				model.getProductList(ProductByCategoryModel.TABLE_SPECIAL_OFFER);
		assertEquals(2, offers.size());
		assertEquals("", offers.get(0).getName());
		ProductByCategory p = offers.get(1);
		assertEquals("101", p.getId());
		assertEquals("Kettle", p.getName());
		assertEquals("750", p.getOfferPrice());
		assertEquals("14:30:00", p.getStartTime());
		assertEquals("", p.getEndTime()); // absent optional key
		assertEquals("N", p.getIsSoldOut()); // absent sold-out flag
		// The live-product table is never written here, so it must be empty, which shows the
		// offers went only to the table that was named.
		assertEquals(0, model.getProductList(ProductByCategoryModel.TABLE_LIVE_PRODUCT).size());
	}

	@Test
	public void aPopularProductTakesNoFieldFromTheOneBefore() throws Exception {
		PopularModel model = new PopularModel(ctx);
		// data() runs before clearDB(), so the model's storage is set up before it is emptied;
		// after that, only the two parsed items exist.
		model.data();
		model.clearDB();
		model.parseCart(new JSONArray().put(json("ProductID", "101", "ProductName", "Kettle",
				"OfferText", "Free spatula")).put(json("ProductID", "102", "ProductName", "Mixer")));
		// Item 0 has OfferText and item 1 does not; null at index 1 shows item 1 did not take item
		// 0's freebie. An absent key reads as null here, not the empty string the product table
		// returns.
		assertEquals(null, model.getBannerList().get(1).getFreebieText());
	}

	@Test
	public void cartIsUpsertedByProductAndKeepsGuestRowsApart() throws Exception {
		CartModel model = new CartModel(ctx);
		model.updateCartList(new JSONArray().put(cartItem("C1", "101", "1"))
				.put(cartItem("C2", "102", "1")), false);
		// Same cart id and product as the first sync, with quantity 3: the row is updated in
		// place, so product 101 keeps one row.
		model.updateCartList(new JSONArray().put(cartItem("C1", "101", "3")), false);

		ProductByCategory guest = new ProductByCategory();
		guest.setId("103");
		guest.setName("Mixer");
		guest.setOfferPrice("500");
		// The object overload adds a local row with the chosen colour and size but no server cart
		// id.
		model.updateCartList(guest, "Blue", "L");

		ArrayList<Cart> cart = model.getCartList();
		// 3 = rows for 101 and 102 from the server plus the one guest row.
		assertEquals(3, cart.size());
		int rowsOf101 = 0;
		for (Cart line : cart) {
			if (line.getProductID().equals("101")) {
				rowsOf101++;
				assertEquals("3", line.getQuantity());
				// Offer price and colour still come from cartItem, so the update changed only the
				// quantity.
				assertEquals("750", line.getOfferPrice());
				assertEquals("Red", line.getSelectedColor());
			}
		}
		assertEquals(1, rowsOf101);

		// getRemaingCartList returns the rows with no cart id; only the guest row, with cart id ""
		// and a default quantity of "1", qualifies here.
		ArrayList<Cart> guestRows = model.getRemaingCartList();
		assertEquals(1, guestRows.size());
		assertEquals("103", guestRows.get(0).getProductID());
		assertEquals("", guestRows.get(0).getCartID());
		assertEquals("1", guestRows.get(0).getQuantity());
		assertEquals("Blue", guestRows.get(0).getSelectedColor());
	}

	@Test
	public void orderCartIdsAreTheStoredCartIdsJoined() throws Exception {
		new CartModel(ctx).updateCartList(new JSONArray().put(cartItem("C1", "101", "1"))
				.put(cartItem("C2", "102", "2")), false);
		// getCardIdString takes no arguments, so it reads the tables this test just filled; the
		// two cart ids come back joined with a comma in row order.
		assertEquals("C1,C2", Helper.getCardIdString());
	}

	@Test
	public void wishListIsUpsertedByProductAndKeepsLocalRowsApart() throws Exception {
		JSONObject item = json("WishlistID", "W1", "SelectedColor", "", "DisplayDiscount", "25",
				"ProductID", "101", "Product_Image_Url", "p.jpg", "ProductMRP", "1000",
				"ProductName", "Kettle", "OfferPrice", "750", "SelectedSize", "",
				"categoryName", "Kitchen", "brand", "B");
		WishListModel model = new WishListModel(ctx);
		model.updateWishList(new JSONArray().put(item));
		// JSONObject.put changes item and returns it, so the second sync sends the same wish-list
		// entry with OfferPrice "700".
		model.updateWishList(new JSONArray().put(item.put("OfferPrice", "700")));
		ProductByCategory local = new ProductByCategory();
		local.setId("102");
		local.setName("Mixer");
		model.updateWishList(local);

		ArrayList<WishList> all = model.getAllWishList();
		assertEquals(2, all.size());
		// Still W1 with the new price: the second sync updated the row kept for product 101
		// instead of adding a new one.
		assertEquals("W1", all.get(0).getWishlistID());
		assertEquals("700", all.get(0).getOfferPrice());
		// The product added from the app has no WishlistID, so it appears among the remaining,
		// not-yet-synced rows.
		assertEquals("102", model.getRemaingWishList().get(0).getProductID());
		assertTrue(model.isProductPresent("101"));

		// The String overload removes the row for that product id, and isProductPresent then
		// returns false.
		model.updateWishList("101");
		assertFalse(model.isProductPresent("101"));
	}

	@Test
	public void addressBookIsReplacedAsAWhole() throws Exception {
		AddressModel model = new AddressModel(ctx);
		model.updateAddressList(new JSONArray().put(address("A1")).put(address("A2")));
		// A second sync with only A3 leaves only A3, so A1 and A2 are dropped, not merged.
		model.updateAddressList(new JSONArray().put(address("A3")));

		ArrayList<Address> book = model.getAllAddressList();
		assertEquals(1, book.size());
		assertEquals("A3", book.get(0).getAddressId());
	}

	/**
	 * All fields except the address id are fixed, since the test checks only the id.
	 */
	private static JSONObject address(String id) throws Exception {
		return json("addressID", id, "city", "Pune", "country", "India", "fname", "Asha",
				"addressline1", "1 Main Road", "addressline2", "Near Park", "lname", "Rao",
				"mobileNumber", "9876543210", "pincode", "411001", "state", "MH");
	}
}
