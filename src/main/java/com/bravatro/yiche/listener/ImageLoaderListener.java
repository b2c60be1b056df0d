/*
 * Callback contract for showing the image at a URL in an ImageView.
 */
package com.bravatro.yiche.listener;

import android.widget.ImageView;

public interface ImageLoaderListener {
    void displayImage(ImageView imgView, String url);
}
