package com.zz.sdk2;

import android.os.AsyncTask;

import com.zz.sdk2.b.LoginResult;
import com.zz.sdk2.social.AccountManager;

class LoginMethodTask extends AsyncTask {
    private LoginActivity.LoginType loginType;
    final LoginActivity activity;

    LoginMethodTask(LoginActivity activity) {
        this.activity = activity;
    }

    protected LoginResult loginInBackground(Object... params) {
        AccountManager am = (AccountManager) params[0];
        String token = (String) params[1];
        this.loginType = (LoginActivity.LoginType) params[2];
        if (this.loginType == LoginActivity.LoginType.LOGIN_FACEBOOK) {
            if (this.activity.facebookHelper != null) {
                return am.loginFacebook(token, this.activity.facebookHelper.getAppId(), this.activity.facebookHelper.getAppToken());
            }
            return am.loginWithToken(token);
        } else if (this.loginType == LoginActivity.LoginType.LOGIN_VK) {
            return am.loginVk(token);
        } else {
            if (this.loginType == LoginActivity.LoginType.LOGIN_GOOGLEPLAY) {
                String[] parts = token.split("\\|");
                return am.loginGooglePlay(parts[0], parts[1]);
            }
            return null;
        }
    }

    protected void onLoginResult(LoginResult result) {
        if (this.activity.clearTask(this)) {
            LoginActivity.handleLoginResultInMode(this.activity, result, this.loginType);
        }
    }

    @Override
    protected Object doInBackground(Object... params) {
        return loginInBackground(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        onLoginResult((LoginResult) result);
    }
}
