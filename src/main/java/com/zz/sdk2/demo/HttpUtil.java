package com.zz.sdk2.demo;

import android.content.Context;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

// The HTTP client of the token exchange demo (DemoAuthNetUtils).
public class HttpUtil {
	/** A client with 10 s to connect and 15 s to read. */
	public static HttpClient getHttpClient(Context ctx) {
		DefaultHttpClient client = new DefaultHttpClient();
		HttpParams params = client.getParams();
		HttpConnectionParams.setConnectionTimeout(params, 10000);
		HttpConnectionParams.setSoTimeout(params, 15000);
		return client;
	}
}
