// Stand-in for xUtils' RequestParams: the form fields of a POST body.
package com.lidroid.xutils.http;

import org.apache.http.NameValuePair;

import java.util.ArrayList;
import java.util.List;

public class RequestParams {
	private final List<NameValuePair> bodyParams = new ArrayList<NameValuePair>();

	public List<NameValuePair> bodyParams() {
		return bodyParams;
	}

	public void addBodyParameter(NameValuePair pair) {
		bodyParams.add(pair);
	}

	public void addBodyParameter(List<NameValuePair> pairs) {
		bodyParams.addAll(pairs);
	}
}
