/*
 * Demo helper that posts form-encoded requests to an auth server and turns the replies into JSON.
 * getAccessToken exchanges an authorization code for a token, and getUserInfo looks up a user by
 * that token. Both pass key/value varargs to the JSON doRequest, which pairs them, posts through
 * the stream-level doRequest and reads the body with parseJsonData. The base address is the shared
 * static URL, and setUrl replaces it for every later call.
 */
package com.zz.sdk2.demo;

import android.content.Context;
import android.util.Log;

import com.symelor.cmge.SDKInterface;
import com.zz.sdk2.SDKManager;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

// 本类仅作演示
public class DemoAuthNetUtils {
	/**
	 * Keys for reading the JSON replies, as opposed to the P_ form parameter names below.
	 */
	public final static String K_ID = "id";
	public final static String K_SDKUSERID = "sdkuserid";
	public final static String K_USERNAME = "username";
	static final String K_CODES = "codes";
	static final String K_EXPIRES_IN = "expires_in";
	static final String K_ACCESS_TOKEN = "access_token";

	final static String P_CODE = "code";
	final static String P_PRODUCTID = "productId";
	final static String P_DEVICENUM = "deviceNum";
	final static String P_REDIRECT_URI = "redirect_uri";
	final static String P_CLIENT_ID = "client_id";
	final static String P_CLIENT_SECRET = "client_secret";
	final static String P_GRANT_TYPE = "grant_type";
	final static String P_ACCESS_TOKEN = "access_token";

	/**
	 * Relative paths appended straight to URL, with no separator added.
	 */
	final static String URL_GETUSERINFO = "sdkcom/auth/getUserInfo.lg";
	final static String URL_GET_TOKEN = "sdkcom/auth/getToken.lg";	

	/**
	 * Static and shared by all callers, so a change through setUrl affects every request made
	 * afterwards.
	 */
	static String URL = SDKInterface.abordUrl;

	public static void setUrl(String url) {
		URL = url;
	}

	/**
	 * A close failure is only logged, so closing one resource cannot stop the next one from being
	 * closed.
	 */
	private static void tryClose(Closeable clo) {
		if (clo != null) {
			try {
				clo.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reads the whole body as one string, joining lines without their line breaks. A null stream
	 * or a read failure gives null, and both the reader and the stream are closed either way.
	 */
	private static String parseJsonData(InputStream dataIn) {
		String retJson = null;

		if (dataIn != null) {
			StringBuilder sb = new StringBuilder();
			BufferedReader bufReader = new BufferedReader(new InputStreamReader(dataIn));
			try {
				String line = null;
				while ((line = bufReader.readLine()) != null) {
					sb.append(line);
				}
				retJson = sb.toString();
			} catch (Exception e) {
				// ignore
			} finally {
				tryClose(bufReader);
				tryClose(dataIn);
			}
		}
		return retJson;
	}

	/**
	 * Returns the body stream only for HTTP 200; a missing client, any other status or any
	 * exception gives null. The returned stream is left open for the caller, and parseJsonData
	 * closes it.
	 */
	private static InputStream doRequest(Context ctx, String url, List<BasicNameValuePair> nameValuePairList) {
		try {
			InputStream inputStream = null;
			HttpClient httpCient = HttpUtil.getHttpClient(ctx);
			if (httpCient != null) {
				HttpPost httpPost = new HttpPost(url);
				if (nameValuePairList != null)
					httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairList, "utf-8"));
				HttpResponse response = httpCient.execute(httpPost);
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					inputStream = response.getEntity().getContent();
				}
			}
			return inputStream;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Never returns null: a failed request, an empty reply or non-JSON text all give an empty
	 * JSONObject. Arguments must come as key, value, key, value; an odd count throws at
	 * nameValue[i + 1].
	 */
	private static JSONObject doRequest(Context ctx, String url, String... nameValue) {
		List<BasicNameValuePair> nameValuePairList = new ArrayList<BasicNameValuePair>();
		if (nameValue != null && nameValue.length > 0) {
			for (int i = 0; i < nameValue.length; i += 2) {
				nameValuePairList.add(new BasicNameValuePair(nameValue[i], nameValue[i + 1]));
			}
		}
		Log.d("zz_sdk", "url:" + url);
		String strJson = parseJsonData(doRequest(ctx, url, nameValuePairList));
		if (strJson != null) {
			try {
				return new JSONObject(strJson);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return new JSONObject();
	}

	/**
	 * 根据回调授权码获得用户的token值。
	 */
	public static JSONObject getAccessToken(Context ctx, String authCode, String appSecret) {
		// deviceNum and redirect_uri are sent as the fixed value "1", and the product id and app
		// key come from SDKManager for this context.
		return doRequest(ctx, URL + URL_GET_TOKEN, P_CODE, authCode, P_PRODUCTID, SDKManager.getProductId(ctx), P_DEVICENUM, "1",
				P_REDIRECT_URI, "1", P_CLIENT_ID, SDKManager.getAppKey(ctx), P_CLIENT_SECRET, appSecret, P_GRANT_TYPE,
				"authorization_code");
	}

	/**
	 * 根据用户的token值查询对应用户的信息。
	 */
	public static JSONObject getUserInfo(Context ctx, String token) {
		return doRequest(ctx, URL + URL_GETUSERINFO, P_ACCESS_TOKEN, token);
	}

}
