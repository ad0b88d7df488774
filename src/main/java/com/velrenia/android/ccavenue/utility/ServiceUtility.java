/*
 * Two static helpers for building request text: one swaps a missing value for "N", the other
 * formats one key=value pair.
 */
package com.velrenia.android.ccavenue.utility;

import com.velrenia.android.utils.VelreNiaConstants;

/**
 * Small text helpers for the payment gateway request.
 */
public class ServiceUtility {

	/**
	 * Returns VelreNiaConstants.N ("N") for null or an empty string, otherwise the value itself,
	 * the same convention as Helper.checkNull.
	 */
	public static String chkNull(String value) {
		// Only null and "" are replaced; a blank " " comes back unchanged.
		if (value == null || value.equals("")) {
			return VelreNiaConstants.N;
		}
		return value;
	}

	/**
	 * One "key=value" pair followed by the "&" separator, so amount and 100 give "amount=100&".
	 * Callers remove the last separator once every pair is appended.
	 */
	public static String addToPostParams(String key, String value) {
		return key + VelreNiaConstants.PARAMETER_EQUALS + value + VelreNiaConstants.PARAMETER_SEP;
	}
}
