/*
 * A category entry that can travel inside a Bundle or Intent: it writes its four Strings into a
 * Parcel, and CREATOR rebuilds it through the Parcel constructor.
 */
package com.velrenia.android.object;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable top category. id is the server's CategoryID (sent back as categoryId), url the
 * category image name, shareUrl the category's share link. All values are Strings.
 */
public class TopCategory implements Parcelable {

	String id;
	String url;
	String name;
	String shareUrl;

	/**
	 * Empty constructor for building an instance field by field with the setters.
	 */
	public TopCategory() {

	}

	/**
	 * Fields are read in exactly the order writeToParcel writes them; change both together.
	 */
	public TopCategory(Parcel orig) {
		id = orig.readString();
		url = orig.readString();
		name = orig.readString();
		shareUrl = orig.readString();
	}

	@Override
	public int describeContents() {
		// 0 because the parcel holds no file descriptors.
		return 0;
	}

	/**
	 * Write order is mirrored by TopCategory(Parcel); change both together.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeString accepts null and readString gives it back as null, so unset fields survive
		// the round trip.
		dest.writeString(id);
		dest.writeString(url);
		dest.writeString(name);
		dest.writeString(shareUrl);
	}

	/**
	 * Parcelable requires this static CREATOR to rebuild a TopCategory from a Parcel.
	 */
	public static final Parcelable.Creator<TopCategory> CREATOR = new Parcelable.Creator<TopCategory>() {
		@Override
		public TopCategory createFromParcel(Parcel source) {
			return new TopCategory(source);
		}

		@Override
		public TopCategory[] newArray(int size) {
			// Returns an array of nulls of the given size.
			return new TopCategory[size];
		}
	};

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

}
