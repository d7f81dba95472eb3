/*
 * Opens url over HttpURLConnection and returns its input stream only for a 200 response. Any other
 * code, or an exception, yields null, and exceptions are logged. timeout is used as the read
 * timeout only when positive. The caller must close a returned stream.
 */
package com.alnevio.online.utils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

final class UrlStreamCallable implements Callable{
	
	UrlStreamCallable(String url, int timeout) {
		this.url = url;
		this.timeout = timeout;
	}
	
	final String url;
	final int timeout;
	
	public InputStream openStream() {
		InputStream is = null;
		
		try {
			URL u = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) u.openConnection();
			if (timeout > 0) {
				conn.setReadTimeout(timeout);
			}
			if(conn.getResponseCode() == 200) {
				is = conn.getInputStream();
			}
		} catch (Exception e) {
			HttpUtils.closeQuietly(is);
			Logger.error(e);
		}
		
		return is;
	}

	@Override
	public Object call() {
		return openStream();
	}

}
