/*
 * Collects form fields as NameValuePairs in insertion order; put appends without replacing, so a
 * repeated key is sent twice, and returns this for chaining.
 */
package com.cyvirix.commons.http.data;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class HttpParameter {

	private List<NameValuePair> nameValuePairs;

	public HttpParameter() {
		nameValuePairs = new ArrayList<NameValuePair>();
	}

	public List<NameValuePair> getNameValuePairs() {
		return nameValuePairs;
	}

	public HttpParameter put(String key, String value) {
		nameValuePairs.add(new BasicNameValuePair(key, value));
		return this;
	}

}
