// Stands in for the Facebook SDK's login button: a plain button whose click runs the app's own click
// listener first, then answers not signed in (the callback's onError).
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

import java.util.List;

public class LoginButton extends Button {

    private FacebookCallback<LoginResult> callback;
    private View.OnClickListener appListener;

    public LoginButton(Context context) {
        this(context, null);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (appListener != null) {
                    appListener.onClick(v);
                }
                if (callback != null) {
                    callback.onError(new FacebookException("not signed in: Facebook is not available"));
                }
            }
        });
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        appListener = listener;
    }

    /**
     * The CallbackManager is ignored here; the Facebook SDK delivers the login result through it,
     * not straight from the click.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void setReadPermissions(List<String> permissions) {
    }
}
