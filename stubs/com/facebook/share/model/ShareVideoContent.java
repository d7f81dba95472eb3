// Stands in for the Facebook SDK's share model (ShareVideoContent).
package com.facebook.share.model;

public final class ShareVideoContent {

    public static class Builder {
        public Builder setVideo(ShareVideo video) {
            return this;
        }

        public ShareVideoContent build() {
            return new ShareVideoContent();
        }
    }
}
