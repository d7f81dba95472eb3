// Stands in for the Facebook SDK's share model (ShareVideo).
package com.facebook.share.model;

import android.net.Uri;

public final class ShareVideo {

    public static class Builder {
        public Builder setLocalUrl(Uri url) {
            return this;
        }

        public ShareVideo build() {
            return new ShareVideo();
        }
    }
}
