/*
 * Plain data holder for one order: twenty-six string fields with getters and setters, plus string
 * constants that name keys for those values. No method here reads the constants or parses
 * anything. Whatever fills an Order does it through the setters. Every field stays null until it
 * is set, because the class has only the default constructor.
 */
package com.velrenia.android.object;

public class Order {
	/**
	 * Every value is stored as text, including prices, quantity, dates and payment flags, so
	 * converting or comparing them is up to callers. The fields are package-private, so code in
	 * the same package can skip the setters.
	 */
	String orderId;
	String UserID;
	String paymentMode;
	String productId;
	String productName;
	String productImageUrl;
	String offerPrice;
	String shippingPrice;
	String payablePrice;
	String currentStatus;
	/**
	 * Each history field holds one String, while KEY_HISTORY names a key that has no matching
	 * field in this class.
	 */
	String historyStatus;
	String historyDate;
	String shipAddress;
	String billAddress;
	String productPrice;
	String quantity;
	String mloID;
	String sellerId;
	String sellerName;
	String orderDate;
	String imageName;
	String cvName;
	String cvAmount;
	/**
	 * isAdvPayment and paymentRecived are Strings, not booleans, so this class does not decide
	 * which text counts as true.
	 */
	String isAdvPayment;
	String paymentRecived;

	String paymentModeGroup;

	/**
	 * Each constant's value is the exact key text, casing included. Several differ from their
	 * field names; for example KEY_PAYMENT_MODE is "Payment_Mode" for the field paymentMode, so
	 * key text cannot be derived from field names.
	 */
	public static final String KEY_SHIPPING_PRICE = "ShippingPrice";
	public static final String KEY_ORDER_ID = "orderId";
	public static final String KEY_USER_ID = "UserID";
	public static final String KEY_PAYMENT_MODE = "Payment_Mode";
	public static final String KEY_PRODUCT_ID = "ProductID";
	public static final String KEY_PRODUCT_NAME = "ProductName";
	public static final String KEY_IMAGE_URL = "Product_Image_Url";
	public static final String KEY_OFFER_PRICE = "OfferPrice";
	/**
	 * KEY_PAYABLE_PRICE and KEY_PAYABLE_PRICE_SMALL differ only in the case of the first letter,
	 * so they are distinct strings and one cannot replace the other.
	 */
	public static final String KEY_PAYABLE_PRICE = "PayablePrice";
	public static final String KEY_CURRENT_STATUS = "Current_Status";
	public static final String KEY_HISTORY = "StatusHistory";
	public static final String KEY_SHIP_ADDRESS = "ShipAddress";
	public static final String KEY_BILL_ADDRESS = "BillAddress";
	public static final String KEY_PRODUCT_PRICE = "productPrice";
	public static final String KEY_QUANTITY = "quantity";
	public static final String KEY_PRODUCT_OFFER_ID = "mloID";
	public static final String KEY_SELLER_NAME = "sellerName";
	public static final String KEY_SELLER_ID = "selllerId";
	public static final String KEY_ORDER_DATE = "orderDate";
	public static final String KEY_IMAGE_NAME = "imageName";
	public static final String KEY_CV_NAME = "cvName";
	public static final String KEY_CV_AMOUNT = "cvAmount";
	public static final String KEY_IS_ADVANCE_PAYMENT = "isAdvPayment";
	public static final String KEY_PAYMENT_RECEIVED = "paymentRecived";
	public static final String KEY_PAYMENT_MODE_GROUP = "payModeGroup";
	public static final String KEY_PAYABLE_PRICE_SMALL = "payablePrice";

	/**
	 * Nothing in this class ties these two keys to historyStatus and historyDate; the class only
	 * stores whatever its setters are given.
	 */
	public static final String KEY_HISTORY_STATUS = "Status";
	public static final String KEY_HISTORY_UPDATE_DATE = "UpdateDate";

	/**
	 * Each getter returns the stored reference as it is, or null if its setter was never called.
	 */
	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getUserID() {
		return UserID;
	}

	public void setUserID(String userID) {
		UserID = userID;
	}

	public String getPaymentMode() {
		return paymentMode;
	}

	public void setPaymentMode(String paymentMode) {
		this.paymentMode = paymentMode;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductImageUrl() {
		return productImageUrl;
	}

	public void setProductImageUrl(String productImageUrl) {
		this.productImageUrl = productImageUrl;
	}

	public String getOfferPrice() {
		return offerPrice;
	}

	public void setOfferPrice(String offerPrice) {
		this.offerPrice = offerPrice;
	}

	public String getShippingPrice() {
		return shippingPrice;
	}

	public void setShippingPrice(String shippingPrice) {
		this.shippingPrice = shippingPrice;
	}

	public String getPayablePrice() {
		return payablePrice;
	}

	/**
	 * No check ties payablePrice to offerPrice, shippingPrice or quantity, so any string set here
	 * is returned unchanged.
	 */
	public void setPayablePrice(String payablePrice) {
		this.payablePrice = payablePrice;
	}

	public String getCurrentStatus() {
		return currentStatus;
	}

	public void setCurrentStatus(String currentStatus) {
		this.currentStatus = currentStatus;
	}

	public String getHistoryStatus() {
		return historyStatus;
	}

	public void setHistoryStatus(String historyStatus) {
		this.historyStatus = historyStatus;
	}

	public String getHistoryDate() {
		return historyDate;
	}

	public void setHistoryDate(String historyDate) {
		this.historyDate = historyDate;
	}

	public String getShipAddress() {
		return shipAddress;
	}

	public void setShipAddress(String shipAddress) {
		this.shipAddress = shipAddress;
	}

	public String getBillAddress() {
		return billAddress;
	}

	public void setBillAddress(String billAddress) {
		this.billAddress = billAddress;
	}

	public String getProductPrice() {
		return productPrice;
	}

	public void setProductPrice(String productPrice) {
		this.productPrice = productPrice;
	}

	public String getQuantity() {
		return quantity;
	}

	/**
	 * Because quantity is text, "2" and "02" are different values here.
	 */
	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public String getMloID() {
		return mloID;
	}

	public void setMloID(String mloID) {
		this.mloID = mloID;
	}

	public String getSellerId() {
		return sellerId;
	}

	public void setSellerId(String sellerId) {
		this.sellerId = sellerId;
	}

	public String getSellerName() {
		return sellerName;
	}

	public void setSellerName(String sellerName) {
		this.sellerName = sellerName;
	}

	public String getOrderDate() {
		return orderDate;
	}

	/**
	 * No date format is enforced; any string is kept as it is.
	 */
	public void setOrderDate(String orderDate) {
		this.orderDate = orderDate;
	}

	public String getImageName() {
		return imageName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public String getCvName() {
		return cvName;
	}

	public void setCvName(String cvName) {
		this.cvName = cvName;
	}

	public String getCvAmount() {
		return cvAmount;
	}

	public void setCvAmount(String cvAmount) {
		this.cvAmount = cvAmount;
	}

	public String getIsAdvPayment() {
		return isAdvPayment;
	}

	public void setIsAdvPayment(String isAdvPayment) {
		this.isAdvPayment = isAdvPayment;
	}

	public String getPaymentRecived() {
		return paymentRecived;
	}

	public void setPaymentRecived(String paymentRecived) {
		this.paymentRecived = paymentRecived;
	}

	public String getPaymentModeGroup() {
		return paymentModeGroup;
	}

	/**
	 * None of the setters validate anything, so null and any text are accepted.
	 */
	public void setPaymentModeGroup(String paymentModeGroup) {
		this.paymentModeGroup = paymentModeGroup;
	}

}
