/*
 * Posts a PayPal payment id and the activity's cmgeOrder to a verify URL on a background thread,
 * then logs the server's verdict and closes the PayPal activity. The caller's original result code
 * and intent are returned whatever the server answers, so verification only affects the log.
 */
package com.zz.sdk2;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.zz.sdk2.demo.HttpUtil;
import com.zz.sdk2.social.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

class PaypalVerifyTask extends AsyncTask {
    /**
     * Result code and intent handed back unchanged once verification ends.
     */
    final int resultCode;
    final Intent resultIntent;
    final String orderId;
    final RechargeActivityPaypal activity;

    PaypalVerifyTask(RechargeActivityPaypal activity, String orderId, int code, Intent result) {
        this.activity = activity;
        this.orderId = orderId;
        this.resultCode = code;
        this.resultIntent = result;
    }

    /**
     * Returns the response body on HTTP 200, or null when no client is available, the status
     * differs or the request throws.
     */
    protected String postVerify(String... urls) {
        Log.d("zz_sdk", "url:" + urls[0]);
        HttpClient client = HttpUtil.getHttpClient(this.activity);
        if (client == null) {
            return null;
        }
        HttpPost post = new HttpPost(urls[0]);
        String resultStr = null;
        try {
            List<NameValuePair> nvps = new ArrayList<NameValuePair>();
            nvps.add(new BasicNameValuePair("id", this.orderId));
            nvps.add(new BasicNameValuePair("cmgeOrder", this.activity.cmgeOrder));
            Log.v("zz_sdk", "id=" + this.orderId + " cmgeOrder=" + this.activity.cmgeOrder);
            // If building the form entity fails, the error is recorded and the post is sent
            // without a body.
            post.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            Logger.record("UnsupportedEncodingException");
        }
        try {
            HttpResponse response = client.execute(post);
            int status = response.getStatusLine().getStatusCode();
            Log.v("zz_sdk", "status == " + status);
            if (status != 200) {
                return null;
            }
            resultStr = EntityUtils.toString(response.getEntity());
            return resultStr;
        } catch (ClientProtocolException e2) {
            Logger.record(e2.getMessage());
        } catch (IOException e3) {
            Logger.record(e3.getMessage());
        } finally {
            // Runs on every exit from the try, including the 200 return, so each task shuts its
            // client down after its single request.
            client.getConnectionManager().shutdown();
        }
        return resultStr;
    }

    protected void onVerifyResult(String str) {
        if (str != null) {
            try {
                JSONObject jo = new JSONObject(str);
                // A body that is not JSON or lacks "codes" is printed and ignored; codes 0 and 1
                // are only logged.
                int code = jo.getInt("codes");
                Log.v("zz_sdk", " code = " + code);
                if (code == 0) {
                    Log.v("zz_sdk", "校验成功:success");
                } else if (code == 1) {
                    Log.v("zz_sdk", "校验失败：fail");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Reached for null, failed and successful verifications alike.
        this.activity.setResult(this.resultCode, this.resultIntent);
        this.activity.finish();
    }

    @Override
    protected Object doInBackground(Object... args) {
        // args must be a String array whose first element is the verify URL.
        return postVerify((String[]) args);
    }

    @Override
    protected void onPostExecute(Object result) {
        onVerifyResult((String) result);
    }
}
