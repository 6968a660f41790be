// Stand-in for ImageSelector (com.donkingliang:ImageSelector): opens the picker screen with the chosen options;
// the picked paths come back under SELECT_RESULT.
package com.donkingliang.imageselector.utils;

import android.app.Activity;
import android.content.Intent;

import com.donkingliang.imageselector.ImageSelectorActivity;

public class ImageSelector {

    /** Result extra: ArrayList<String> of the picked image paths. */
    public static final String SELECT_RESULT = "select_result";

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final Intent intent = new Intent();

        /** Offer taking a photo with the camera. */
        public Builder useCamera(boolean useCamera) {
            intent.putExtra(ImageSelectorActivity.CAMERA, useCamera);
            return this;
        }

        /** Cut the single picked image to a centred square. */
        public Builder setCrop(boolean crop) {
            intent.putExtra(ImageSelectorActivity.CROP, crop);
            return this;
        }

        public Builder setSingle(boolean single) {
            intent.putExtra(ImageSelectorActivity.SINGLE, single);
            return this;
        }

        /** Tapping a thumbnail shows the image large. */
        public Builder setViewImage(boolean viewImage) {
            intent.putExtra(ImageSelectorActivity.VIEW, viewImage);
            return this;
        }

        /** At most this many images (0: no limit). */
        public Builder setMaxSelectCount(int max) {
            intent.putExtra(ImageSelectorActivity.MAX, max);
            return this;
        }

        public void start(Activity activity, int requestCode) {
            intent.setClass(activity, ImageSelectorActivity.class);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
