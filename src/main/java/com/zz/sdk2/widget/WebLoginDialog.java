/*
 * Dialog that hosts a WebView for a web login or payment page and reports the outcome once.
 * AuthWebViewClient watches every navigation. A URL starting with successUrl or errorUrl is parsed
 * for query and fragment parameters and sent to the LoginResultListener with code success or
 * error, while load and SSL errors also report an error and close the dialog. Back and cancel go
 * through confirmCancel, and the finished flag lets only the first outcome through. The detached
 * flag follows window attachment, so the progress dialog and super.dismiss are touched only while
 * attached.
 */
package com.zz.sdk2.widget;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zz.sdk2.R;
import com.zz.sdk2.social.Logger;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;

public class WebLoginDialog extends Dialog {
	public static interface LoginResultListener {
		void onComplete(Bundle values, Throwable error);
	}
	
    /**
     * Splits on & and then on =, URL-decoding as UTF-8. For example, "a=1&b&c=x%20y" gives a="1",
     * b="" and c="x y". "a=" also gives a="" because split drops the trailing empty part, while
     * "t=a=b" has three parts and is skipped. A pair with a bad escape is dropped as well.
     */
    public static Bundle parseUrlParams(String query) {
        Bundle params = new Bundle();
        if (query != null) {
            String[] keyValuePairs = query.split("&");
            for (String key_value : keyValuePairs) {
                String[] kv = key_value.split("=");
                try {
                    if (kv.length == 2) {
						String key;
						String value;
						key = URLDecoder.decode(kv[0], "UTF-8");
						value = URLDecoder.decode(kv[1], "UTF-8");
						params.putString(key, value);					
				    } else if (kv.length == 1) {
						String key;
						key = URLDecoder.decode(kv[0], "UTF-8");	
						params.putString(key, "");						
                    }

                } catch (IllegalArgumentException e) {
                } catch (UnsupportedEncodingException e) {

                }
            }
        }
        return params;
    }
	
    private Pair calculatePadding() {
    	Context context = getContext();
		WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);	
	    @SuppressWarnings("deprecation")
		Display display = windowManager.getDefaultDisplay();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		display.getMetrics(displayMetrics);
		int screenWidth = displayMetrics.widthPixels;        
		int screenHeight = displayMetrics.heightPixels;
		
		int minSize = 240;
		int maxSize = 480;
		// Width in density-independent units; for example, 720 pixels at density 2 gives 360.
		int size = (int)(screenWidth / displayMetrics.density);

		double scaleWidth;
		double scaleHeight;

	    if (size <= minSize) {
	        scaleWidth = scaleHeight = 1;
	    }
	    else if (size >= maxSize) {
	        scaleWidth = scaleHeight = 1;		        	
	    }
	    else {
	        // For 360 this is 1 + 0.0 * 120 / 240 = 1, the same scale the two outer branches use.
	        scaleHeight = scaleWidth = 1 + 0.0 * (maxSize - size) / (maxSize - minSize);		        	
	    }

	    // With a scale of 1, both paddings come out as 0.
	    int yPadding = (int)(screenHeight * (1 - scaleHeight) / 2);
	    int xPadding = (int)(screenWidth * (1 - scaleWidth) / 2);
	    return new Pair(xPadding, yPadding);
    }
	
	
	private class AuthWebViewClient extends WebViewClient {

		private boolean handleRedirect(WebView view, String url) {
			Logger.log("Redirect URL: " + url);

            // Success is tested first, so a URL matching both prefixes counts as success.
            // Returning true stops the WebView from loading it.
            if (successUrl != null && url.startsWith(successUrl)) {
				Logger.log("交易成功：SUCCESS!");
				Bundle values = parseRedirectUrl(url);
				notifySuccess(values);
				return true;
            }
            
			if (errorUrl != null && url.startsWith(errorUrl)) {
				Logger.log("交易失败：Failed!");
				Bundle values = parseRedirectUrl(url);
				notifyError(values, null);
				return true;
            }

			return false;
		}


		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return handleRedirect(view, url);
		}



		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
	        // Repeating the check here catches target URLs that reach the page without going
	        // through shouldOverrideUrlLoading, such as one passed to loadUrl. The spinner shows
	        // only before the first page finishes, because onPageFinished makes the close button
	        // visible.
	        if (!handleRedirect(view, url)) {
		        super.onPageStarted(view, url, favicon);
		        if (!detached && (closeButton.getVisibility() != View.VISIBLE)) {		        	
					progressDialog.show();
		        }
	        }
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if (!detached) {
				progressDialog.dismiss();
			}
			
			// The first finished page reveals the WebView and the close button, which setupWebView
			// and createCloseButton left invisible.
			contentLayout.setBackgroundColor(Color.TRANSPARENT);
			webView.setVisibility(View.VISIBLE);
			closeButton.setVisibility(View.VISIBLE);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
		        String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Parameters come from the failing URL, so a failed redirect still passes on its query
			// and fragment.
			Bundle values = parseRedirectUrl(failingUrl);
			notifyError(values, null);
			WebLoginDialog.this.dismiss();
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {	
			// The error carries no values, and the load is cancelled before the dialog closes.
			super.onReceivedSslError(view, handler, error);
			notifyError(null, null);
			handler.cancel();
			WebLoginDialog.this.dismiss();
		}
	}

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView(int padding) {
		LinearLayout frameLayout = new LinearLayout(getContext());

		webView = new WebView(getContext());
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setWebViewClient(new AuthWebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(url);
		webView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
		webView.setVisibility(View.INVISIBLE);
		webView.getSettings().setSavePassword(false);
		// Insets the web content by the padding onCreate derives from half the close button's
		// width, so the button in the top-left corner overlaps the page edge.
		frameLayout.setPadding(padding, padding, padding, padding);
		frameLayout.addView(webView);
		frameLayout.setBackgroundColor(0xCC000000);
		contentLayout.addView(frameLayout);
	}

	private void notifySuccess(Bundle values) {
		// A missing listener leaves finished false, so an outcome is not used up before
		// setListener is called. The "code" entry overwrites any parameter named code taken from
		// the URL.
		if ((listener != null) && !finished) {
			finished = true;
			if (values == null) {
				values = new Bundle();
			}
			values.putString("code", "success");
			listener.onComplete(values, null);
		}
	}

	private void notifyError(Bundle values, Throwable cause) {
		if ((listener != null) && !finished) {
			finished = true;
			if (values == null) {
				values = new Bundle();
			}
			values.putString("code", "error");
			listener.onComplete(values, cause);
		}
	}
	
	final void notifyCancel() {
		if ((listener != null) && !finished) {
			finished = true;
			Bundle values = new Bundle();
			values.putString("code", "cancel");
			listener.onComplete(values, null);
		}
	}
	
	
	private static Bundle parseRedirectUrl(String redirectUrl) {
		Bundle params;
		try {
			URL url = new URL(redirectUrl);
			params = WebLoginDialog.parseUrlParams(url.getQuery());
			// Fragment values are added after the query values and win on equal keys. A URL with
			// no fragment adds an empty Bundle, and a malformed URL yields an empty result.
			params.putAll(WebLoginDialog.parseUrlParams(url.getRef()));
		} catch (MalformedURLException e) {
			params = new Bundle();
		}		
		return params;
	}
    
	final void confirmCancel() {
		// Asks before cancelling: No just closes the prompt, and Yes hands control to
		// CancelConfirmListener.
		new AlertDialog.Builder(getContext())
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle(R.string.com_zzsdk2_recharge_tip)
			.setMessage(R.string.com_zzsdk2_recharge_ask_cancel)
			.setNegativeButton(android.R.string.no, null)
			.setPositiveButton(android.R.string.yes, new CancelConfirmListener(this))
			.create().show();
    }
    
	private void createCloseButton() {
		closeButton = new ImageView(getContext());
		closeButton.setOnClickListener(new CloseClickListener(this));
		Drawable closeDrawable = getContext().getResources().getDrawable(R.drawable.com_zz_sdk_close);
		closeButton.setImageDrawable(closeDrawable);
		closeButton.setVisibility(View.INVISIBLE);
	}

	private LoginResultListener listener;

	private ImageView closeButton;

	private WebView webView;

	private FrameLayout contentLayout;	
	private ProgressDialog progressDialog;

	private String url;

	private String successUrl;

	private String errorUrl;
	
	private boolean finished = false;
	private boolean detached = false;
	
    public WebLoginDialog(Context context, String url, String successUrl, String errorUrl) {
    	this(context, url, successUrl, errorUrl, android.R.style.Theme_Translucent_NoTitleBar);
    }
    
    public WebLoginDialog(Context context, String url, String successUrl, String errorUrl, int styleId) {
    	super(context, styleId);
        this.url = url;
        this.successUrl = successUrl;	
        this.errorUrl = errorUrl;
    }

	/**
	 * Every cancel, including one from Dialog's own back handling, only raises the confirmation
	 * prompt instead of closing the dialog.
	 */
	@Override
	public void cancel() {
		confirmCancel();
	}

    @Override
    public void dismiss() {
		// Stops the page first so that no further redirects are handled while closing. When the
		// dialog is detached from the window, the progress dialog and super.dismiss are skipped.
		if (webView != null) {
			webView.stopLoading();
		}
    	if (!detached) {
	        if (progressDialog.isShowing()) {
	        	progressDialog.dismiss();
	        }
	        super.dismiss();
    	}
    }
    
    
    @Override
    public void onAttachedToWindow() {
    	detached = false;
    	super.onAttachedToWindow();
    }
    
    @Override
    public void onBackPressed() {
		// Back walks the page history first; on the first page, Dialog's default handling calls
		// cancel(), which asks for confirmation.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
	    	super.onBackPressed();
		}
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setOnCancelListener(new DialogCancelListener(this));
        
		// The progress dialog must exist before the WebView starts loading, because
		// AuthWebViewClient shows and dismisses it.
		progressDialog = new ProgressDialog(getContext());
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setMessage(getContext().getString(R.string.com_zzsdk2_tip_loading));
        progressDialog.setOnCancelListener(new ProgressCancelListener(this));
        progressDialog.setCanceledOnTouchOutside(false);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		contentLayout = new FrameLayout(getContext());
		
		Pair paddings = calculatePadding();
		contentLayout.setPadding((Integer)paddings.first, (Integer)paddings.second, (Integer)paddings.first, (Integer)paddings.second);
		
		createCloseButton();
		// For example, a 48-pixel-wide close icon gives 48 / 2 + 1 = 25 pixels of inset around the
		// WebView.
		int padding = closeButton.getDrawable().getIntrinsicWidth() / 2 + 1;
		setupWebView(padding);

		// Added after the WebView frame so that the FrameLayout draws the close button on top of
		// it.
		contentLayout.addView(closeButton, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		addContentView(contentLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
    }

    @Override
    public void onDetachedFromWindow() {
    	detached = true;
    	super.onDetachedFromWindow();
    }
    
	public void setListener(LoginResultListener listener) {
		this.listener = listener;
	}
}
