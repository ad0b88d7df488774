/*
 * Holds one delivery address as loose String fields filled through setters, with no checks or
 * conversion on the way in or out.
 */
package com.velrenia.android.object;

/**
 * Plain holder for one stored delivery address. Every value is a String, stored as passed.
 */
public class Address {

	/**
	 * The package-private fields start as null and stay null until their setter runs, so readers
	 * must allow for null.
	 */
	String addressId;
	String fname;
	String lname;
	String address_line_1;
	String address_line_2;
	String address_city;
	String address_state;
	String address_country;
	/**
	 * pinCode and mobileNo are Strings, so leading zeros and any plus sign or spaces survive
	 * exactly as set.
	 */
	String pinCode;
	String mobileNo;

	/**
	 * equals is not overridden, so two Address objects with the same addressId are still different
	 * objects.
	 */
	public String getAddressId() {
		return addressId;
	}

	public void setAddressId(String addressId) {
		this.addressId = addressId;
	}

	public String getFname() {
		return fname;
	}

	public void setFname(String fname) {
		this.fname = fname;
	}

	public String getLname() {
		return lname;
	}

	public void setLname(String lname) {
		this.lname = lname;
	}

	public String getAddress_line_1() {
		return address_line_1;
	}

	public void setAddress_line_1(String address_line_1) {
		this.address_line_1 = address_line_1;
	}

	public String getAddress_line_2() {
		return address_line_2;
	}

	public void setAddress_line_2(String address_line_2) {
		this.address_line_2 = address_line_2;
	}

	public String getAddress_city() {
		return address_city;
	}

	public void setAddress_city(String address_city) {
		this.address_city = address_city;
	}

	public String getAddress_state() {
		return address_state;
	}

	public void setAddress_state(String address_state) {
		this.address_state = address_state;
	}

	public void setAddress_country(String address_country) {
		this.address_country = address_country;
	}

	public String getPinCode() {
		return pinCode;
	}

	public void setPinCode(String pinCode) {
		this.pinCode = pinCode;
	}

	public String getMobileNo() {
		return mobileNo;
	}

	public void setMobileNo(String mobileNo) {
		this.mobileNo = mobileNo;
	}

}
