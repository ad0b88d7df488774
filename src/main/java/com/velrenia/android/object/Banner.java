/*
 * Carries one banner's ids, external link, image URL, name and large-banner flag, set field by
 * field.
 */
package com.velrenia.android.object;

/**
 * Plain holder for one banner. Every value, the large-banner flag included, is a String stored as
 * passed.
 */
public class Banner {

	/**
	 * All fields are null until set.
	 */
	String bannerId;
	String categtoryId;
	String externalLink;
	String imageUrl;
	/**
	 * Stored as text; no conversion to a boolean happens here.
	 */
	String isLargeBanner;
	String name;
	/**
	 * productId and categtoryId are both kept; nothing here makes them exclusive.
	 */
	String productId;

	public void setBannerId(String bannerId) {
		this.bannerId = bannerId;
	}

	public void setCategtoryId(String categtoryId) {
		this.categtoryId = categtoryId;
	}

	public void setExternalLink(String externalLink) {
		this.externalLink = externalLink;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setIsLargeBanner(String isLargeBanner) {
		this.isLargeBanner = isLargeBanner;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

}
