/*
 * Describes one pager image by three String fields that start as null and are filled by setters;
 * only the image name and the product id can be read back.
 */
package com.velrenia.android.object;

/**
 * Plain holder for one image of a pager: the image name, the product a tap opens (banners) and the
 * image's position (product images). All values are Strings.
 */
public class ProductPagerImage {

	String imgUrl;
	String productId;
	String imgPosition;

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setImgPosition(String imgPosition) {
		this.imgPosition = imgPosition;
	}

}
