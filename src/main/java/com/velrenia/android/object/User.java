/*
 * Carries a signed-in user's record between components as a Parcel. writeToParcel writes the nine
 * String fields in a fixed order, and CREATOR rebuilds the object through the Parcel constructor,
 * which reads them back in that same order. Outside parceling it is a plain holder filled by
 * setters.
 */
package com.velrenia.android.object;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable signed-in user. Every value is kept as a String: the store's user id and login
 * status (sent back with each request) and the profile fields.
 */
public class User implements Parcelable {

	/**
	 * All nine fields start as null until their setter runs.
	 */
	String user_id;
	String loginStatus;
	String first_name;
	String last_name;
	String mobile;
	/**
	 * dob is kept as text in whatever form it was set; no date parsing happens here.
	 */
	String dob;
	String salutation;
	String gender;
	String email;

	/**
	 * No-argument constructor for building a user field by field.
	 */
	public User() {

	}

	/**
	 * Fields are read in exactly the order writeToParcel writes them; change both together.
	 */
	public User(Parcel orig) {
		user_id = orig.readString();
		loginStatus = orig.readString();
		first_name = orig.readString();
		last_name = orig.readString();
		mobile = orig.readString();
		dob = orig.readString();
		salutation = orig.readString();
		gender = orig.readString();
		email = orig.readString();
	}

	@Override
	public int describeContents() {
		// 0 because nothing in the parcel is a file descriptor.
		return 0;
	}

	/**
	 * Write order is mirrored by User(Parcel); change both together.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// A new field must be written here and read in User(Parcel) at the same position, or every
		// later field shifts by one.
		dest.writeString(user_id);
		dest.writeString(loginStatus);
		dest.writeString(first_name);
		dest.writeString(last_name);
		dest.writeString(mobile);
		dest.writeString(dob);
		dest.writeString(salutation);
		dest.writeString(gender);
		dest.writeString(email);
	}

	/**
	 * Parcelable requires this static CREATOR to rebuild a User from a Parcel.
	 */
	public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
		@Override
		public User createFromParcel(Parcel source) {
			return new User(source);
		}

		@Override
		public User[] newArray(int size) {
			// Returns an array of nulls of the given size, as Parcelable arrays require.
			return new User[size];
		}
	};

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getLoginStatus() {
		return loginStatus;
	}

	public void setLoginStatus(String loginStatus) {
		this.loginStatus = loginStatus;
	}

	public String getFirst_name() {
		return first_name;
	}

	public void setFirst_name(String first_name) {
		this.first_name = first_name;
	}

	public String getLast_name() {
		return last_name;
	}

	public void setLast_name(String last_name) {
		this.last_name = last_name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getDob() {
		return dob;
	}

	public void setDob(String dob) {
		this.dob = dob;
	}

	public void setSalutation(String salutation) {
		this.salutation = salutation;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

}
