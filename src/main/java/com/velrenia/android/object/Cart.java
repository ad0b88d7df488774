/*
 * Holds one cart line as twelve string fields and lets Android pass it between components inside a
 * Parcel. A Parcel is read back by position, so writeToParcel and the Parcel constructor must use
 * the same field order, and that order differs from the order the fields are declared in. CREATOR
 * is what the framework calls to rebuild single instances and arrays.
 */
package com.velrenia.android.object;

import android.os.Parcel;
import android.os.Parcelable;

public class Cart implements Parcelable {

	/**
	 * Every value is a String, including quantity, prices and the sold-out flag, so turning them
	 * into numbers is left to callers. The fields are package-private, so classes in this package
	 * can read them without getters.
	 */
	String Quantity;
	String OfferPrice;
	String CartID;
	String DisplayDiscount;
	String ProductID;
	String SelectedSize;
	String ProductName;
	String Product_Image_Url;
	String ProductMRP;
	String SelectedColor;
	String ShippingPrice;
	String SoldOut;

	public Cart() {

	}

	/**
	 * Reads in exactly the order writeToParcel writes: Quantity, OfferPrice, CartID,
	 * DisplayDiscount, ProductID, SelectedColor, SelectedSize, ShippingPrice, ProductName,
	 * ProductMRP, Product_Image_Url, SoldOut. A new field must go at the same position in both
	 * methods.
	 */
	public Cart(Parcel orig) {
		Quantity = orig.readString();
		OfferPrice = orig.readString();
		CartID = orig.readString();
		DisplayDiscount = orig.readString();
		ProductID = orig.readString();
		SelectedColor = orig.readString();
		SelectedSize = orig.readString();
		ShippingPrice = orig.readString();
		ProductName = orig.readString();
		ProductMRP = orig.readString();
		Product_Image_Url = orig.readString();
		SoldOut = orig.readString();
	}

	/**
	 * Returns 0 because no field holds a file descriptor.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Joins the fields into one string. Only offer price, discount and MRP get labels,
	 * SelectedColor appears twice, and unset fields print as "null". Example: with Quantity "2",
	 * OfferPrice "499" and nothing else set, the result starts "2offer:499nulldiscount:null".
	 */
	public String toData() {
		return "" + this.Quantity + "offer:" + this.OfferPrice + this.CartID
				+ "discount:" + this.DisplayDiscount + this.ProductID
				+ this.SelectedColor + this.SelectedSize + this.ProductName
				+ this.Product_Image_Url + "mrp: " + this.ProductMRP
				+ this.SelectedColor + this.ShippingPrice + this.SoldOut;

	}

	/**
	 * flags is not used.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(Quantity);
		dest.writeString(OfferPrice);
		dest.writeString(CartID);
		dest.writeString(DisplayDiscount);
		dest.writeString(ProductID);
		dest.writeString(SelectedColor);
		dest.writeString(SelectedSize);
		dest.writeString(ShippingPrice);
		dest.writeString(ProductName);
		dest.writeString(ProductMRP);
		dest.writeString(Product_Image_Url);
		dest.writeString(SoldOut);

	}

	/**
	 * newArray only allocates an array of the requested size with every slot null.
	 */
	public static final Parcelable.Creator<Cart> CREATOR = new Parcelable.Creator<Cart>() {
		@Override
		public Cart createFromParcel(Parcel source) {
			return new Cart(source);
		}

		@Override
		public Cart[] newArray(int size) {
			return new Cart[size];
		}
	};

	public String getQuantity() {
		return Quantity;
	}

	public void setQuantity(String quantity) {
		Quantity = quantity;
	}

	public String getOfferPrice() {
		return OfferPrice;
	}

	public void setOfferPrice(String offerPrice) {
		OfferPrice = offerPrice;
	}

	public String getCartID() {
		return CartID;
	}

	public void setCartID(String cartID) {
		CartID = cartID;
	}

	public String getDisplayDiscount() {
		return DisplayDiscount;
	}

	public void setDisplayDiscount(String displayDiscount) {
		DisplayDiscount = displayDiscount;
	}

	public String getProductID() {
		return ProductID;
	}

	public void setProductID(String productID) {
		ProductID = productID;
	}

	public String getSelectedSize() {
		return SelectedSize;
	}

	public void setSelectedSize(String selectedSize) {
		SelectedSize = selectedSize;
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

	public String getSelectedColor() {
		return SelectedColor;
	}

	public void setSelectedColor(String selectedColor) {
		SelectedColor = selectedColor;
	}

	public String getShippingPrice() {
		return ShippingPrice;
	}

	public void setShippingPrice(String shippingPrice) {
		ShippingPrice = shippingPrice;
	}

	public String getSoldOut() {
		return SoldOut;
	}

	public void setSoldOut(String soldOut) {
		SoldOut = soldOut;
	}

}
