/*
 * Holds one product entry as plain strings (identity, display text, media links, prices, show
 * timing and a sold-out flag), with no parsing or checks on set. The KEY_ constants sit beside the
 * fields as text names. Implementing Android's Parcelable lets an instance be flattened into a
 * Parcel and rebuilt, so it can travel in an Intent or Bundle. writeToParcel and the Parcel
 * constructor must visit the sixteen fields in the same order, because a Parcel stores values by
 * position, not by name.
 */
package com.velrenia.android.object;

import android.os.Parcel;
import android.os.Parcelable;

public class ProductByCategory implements Parcelable {

	/**
	 * Key names paired with the fields below; this class only declares them, so any mapping from a
	 * key to a field happens in the code that fills the object.
	 */
	public static final String KEY_PRODUCT_ID = "ProductID";
	public static final String KEY_NAME = "ProductName";
	public static final String KEY_IMAGE_URL = "Product_Image_Url";
	public static final String KEY_VIDEO_URL = "Product_Video_Url";
	public static final String KEY_LIVE_STREAM = "LiveStream_Url";
	public static final String KEY_MRP = "ProductMRP";
	public static final String KEY_OFFER_PRICE = "OfferPrice";
	public static final String KEY_DISCOUNT = "DisplayDiscount";
	public static final String KEY_OFFER_TEXT = "OfferText";
	public static final String KEY_CATEGORY_ID = "Category_id";
	public static final String KEY_AIRED_DATE = "AiredDate";
	public static final String KEY_START_TIME = "ShowStartTime";
	public static final String KEY_END_TIME = "ShowEndTime";
	public static final String KEY_OFFER_CODE = "OfferCode";
	public static final String KEY_SHIPPING_PRICE = "ShippingPrice";
	public static final String KEY_SOLD_OUT = "isSoldOut";

	/**
	 * Every field is a package-private String, including prices and isSoldOut, so numbers and
	 * flags stay text and any conversion or null check falls to the reader; the no-arg constructor
	 * leaves all sixteen null.
	 */
	String id;
	String name;
	String imageUrl;
	String videoUrl;
	String liveStreamUrl;
	String mrp;
	String offerPrice;
	String discount;
	String freebieText;
	String catgoryId;
	String airedDate;
	String startTime;
	String endTime;
	String offerCode;
	String shippingPrice;
	String isSoldOut;

	public ProductByCategory() {

	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}
	
	public String getLiveStreamUrl() {
		return liveStreamUrl;
	}

	public void setLiveStreamUrl(String liveStreamUrl) {
		this.liveStreamUrl = liveStreamUrl;
	}

	public String getMrp() {
		return mrp;
	}

	public void setMrp(String mrp) {
		this.mrp = mrp;
	}

	public String getOfferPrice() {
		return offerPrice;
	}

	public void setOfferPrice(String offerPrice) {
		this.offerPrice = offerPrice;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getFreebieText() {
		return freebieText;
	}

	public void setFreebieText(String freebieText) {
		this.freebieText = freebieText;
	}

	public String getCatgoryId() {
		return catgoryId;
	}

	public void setCatgoryId(String catgoryId) {
		this.catgoryId = catgoryId;
	}

	public String getAiredDate() {
		return airedDate;
	}

	public void setAiredDate(String airedDate) {
		this.airedDate = airedDate;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	
	public String getOfferCode() {
		return offerCode;
	}

	public void setOfferCode(String offerCode) {
		this.offerCode = offerCode;
	}

	
	public String getShippingPrice() {
		return shippingPrice;
	}
	
	public void setShippingPrice(String shippingPrice) {
		this.shippingPrice = shippingPrice;
	}
	
	public String getIsSoldOut() {
		return isSoldOut;
	}
	
	public void setIsSoldOut(String isSoldOut) {
		this.isSoldOut = isSoldOut;
	}
	
	/**
	 * Returns 0 because no field is a file descriptor, the only content flag this method reports.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The write order differs from declaration order, with imageUrl and liveStreamUrl before name.
	 * The Parcel constructor reads in exactly this order, so adding, removing or moving a field
	 * here needs the same change there, or every later value shifts into the wrong field. Null
	 * strings round-trip as null, and flags is ignored.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		
		out.writeString(id);
		out.writeString(imageUrl);
		out.writeString(liveStreamUrl);
		out.writeString(name);
		out.writeString(videoUrl);
		out.writeString(mrp);
		out.writeString(offerPrice);
		out.writeString(freebieText);
		out.writeString(catgoryId);
		out.writeString(airedDate);
		out.writeString(startTime);
		out.writeString(endTime);
		out.writeString(discount);
		out.writeString(offerCode);
		out.writeString(shippingPrice);
		out.writeString(isSoldOut);
	}
	
	/**
	 * The framework finds this by its exact public static name CREATOR. newArray returns an array
	 * of the given size with every slot null.
	 */
	public static final Parcelable.Creator<ProductByCategory> CREATOR = new Parcelable.Creator<ProductByCategory>() {
		public ProductByCategory createFromParcel(Parcel in) {
			return new ProductByCategory(in);
		}

		public ProductByCategory[] newArray(int size) {
			return new ProductByCategory[size];
		}
	};
	
	/**
	 * The second string read is imageUrl, not name, because writeToParcel writes imageUrl second.
	 */
	public ProductByCategory(Parcel in){
	    id = in.readString();
	    imageUrl = in.readString();
	    liveStreamUrl = in.readString();
	    name = in.readString();
	    videoUrl = in.readString();
	    mrp = in.readString();
	    offerPrice = in.readString();
	    freebieText = in.readString();
	    catgoryId = in.readString();
	    airedDate = in.readString();
	    startTime = in.readString();
	    endTime = in.readString();
	    discount = in.readString();
	    offerCode = in.readString();
	    shippingPrice = in.readString();
	    isSoldOut = in.readString();
	 }

}
