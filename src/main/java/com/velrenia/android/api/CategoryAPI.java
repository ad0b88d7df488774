/*
 * Holds one shared category identifier constant for API calls.
 */
package com.velrenia.android.api;

public class CategoryAPI {
	
	public static final String CATEGORY_ID = "";
}
