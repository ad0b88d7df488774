/*
 * Plain holder for one wish-list row: the entry ID, product fields, category and brand, the chosen
 * size and colour, and a text field named for a remove button. Each is a String read and set
 * through a getter and setter pair with no checks. Nothing here converts or serializes the object.
 */
package com.velrenia.android.object;

public class WishList {
	
	/**
	 * These names spell the same text as ProductByCategory's KEY_PRODUCT_ID, KEY_NAME,
	 * KEY_IMAGE_URL, KEY_MRP, KEY_OFFER_PRICE and KEY_DISCOUNT values.
	 */
	private String WishlistID;
	private String ProductID;
	private String ProductName;
	private String Product_Image_Url;
	private String ProductMRP;
	private String OfferPrice;
	private String DisplayDiscount;
	private String wish_category;
	private String wish_brand;
	
	public String getWish_category() {
		return wish_category;
	}
	public void setWish_category(String wish_category) {
		this.wish_category = wish_category;
	}
	public String getWish_brand() {
		return wish_brand;
	}
	public void setWish_brand(String wish_brand) {
		this.wish_brand = wish_brand;
	}
	private String SelectedSize;
	private String SelectedColor;
	private String whishlist_remove_btn;
	
	
	
	public String getWhishlist_remove_btn() {
		return whishlist_remove_btn;
	}
	
	public void setWhishlist_remove_btn(String whishlist_remove_btn) {
		this.whishlist_remove_btn = whishlist_remove_btn;
	}
	
	public String getWishlistID() {
		return WishlistID;
	}
	/**
	 * The parameter differs from the field only in the case of its first letter, so the bare
	 * assignment reaches the field. Naming the parameter WishlistID would turn this into a
	 * self-assignment and leave the field unchanged.
	 */
	public void setWishlistID(String wishlistID) {
		WishlistID = wishlistID;
	}
	public String getProductID() {
		return ProductID;
	}
	public void setProductID(String productID) {
		ProductID = productID;
	}
	public String getProductName() {
		return ProductName;
	}
	public void setProductName(String productName) {
		ProductName = productName;
	}
	public String getProduct_Image_Url() {
		return Product_Image_Url;
	}
	public void setProduct_Image_Url(String product_Image_Url) {
		Product_Image_Url = product_Image_Url;
	}
	public String getProductMRP() {
		return ProductMRP;
	}
	public void setProductMRP(String productMRP) {
		ProductMRP = productMRP;
	}
	public String getOfferPrice() {
		return OfferPrice;
	}
	public void setOfferPrice(String offerPrice) {
		OfferPrice = offerPrice;
	}
	public String getDisplayDiscount() {
		return DisplayDiscount;
	}
	public void setDisplayDiscount(String displayDiscount) {
		DisplayDiscount = displayDiscount;
	}
	public String getSelectedSize() {
		return SelectedSize;
	}
	public void setSelectedSize(String selectedSize) {
		SelectedSize = selectedSize;
	}
	public String getSelectedColor() {
		return SelectedColor;
	}
	public void setSelectedColor(String selectedColor) {
		SelectedColor = selectedColor;
	}
	
	
}
