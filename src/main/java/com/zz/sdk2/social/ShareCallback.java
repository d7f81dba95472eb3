/*
 * Adapts a Facebook share result to FBShareListener: cancel and error both report false, and
 * success reports true, each after logging the outcome. The listener must not be null, since every
 * path calls it.
 */
package com.zz.sdk2.social;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.zz.sdk2.listener.FBShareListener;

class ShareCallback implements FacebookCallback<Sharer.Result> {

    final FacebookHelper helper;
    final FBShareListener listener;

    ShareCallback(FacebookHelper helper, FBShareListener listener) {
        this.helper = helper;
        this.listener = listener;
    }

    @Override
    public void onCancel() {
        Logger.log("facebook linkShare cancel");
        // A user cancel is reported the same way as a failure.
        listener.onShareCallBack(false);
    }

    @Override
    public void onError(FacebookException exception) {
        Logger.log("facebook linkShare error:" + exception.toString());
        listener.onShareCallBack(false);
    }

    @Override
    public void onSuccess(Sharer.Result result) {
        onShareSuccess(result);
    }

    public void onShareSuccess(Sharer.Result result) {
        Logger.log("facebook linkShare success:" + result.toString());
        listener.onShareCallBack(true);
    }

}
