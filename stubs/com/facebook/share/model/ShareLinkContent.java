// Stands in for the Facebook SDK's share model (ShareLinkContent).
package com.facebook.share.model;

import android.net.Uri;

public final class ShareLinkContent {

    /**
     * Each setter drops its argument; the SDK's builder keeps it.
     */
    public static class Builder {
        public Builder setContentTitle(String title) {
            return this;
        }

        public Builder setContentDescription(String description) {
            return this;
        }

        public Builder setContentUrl(Uri url) {
            return this;
        }

        public Builder setImageUrl(Uri url) {
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent();
        }
    }
}
