/*
 * Exposes one static loadImage method taking a context, url, fallback resource id and ImageView.
 */
package com.welvodor.utils;

import android.content.Context;
import android.widget.ImageView;

public class ImageLoader {
    public static void loadImage(Context context, String url, int defaultResId, ImageView imageView) {
    }
}
