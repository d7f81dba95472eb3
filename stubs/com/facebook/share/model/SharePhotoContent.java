// Stands in for the Facebook SDK's share model (SharePhotoContent).
package com.facebook.share.model;

public final class SharePhotoContent {

    public static class Builder {
        public Builder addPhoto(SharePhoto photo) {
            return this;
        }

        public SharePhotoContent build() {
            return new SharePhotoContent();
        }
    }
}
