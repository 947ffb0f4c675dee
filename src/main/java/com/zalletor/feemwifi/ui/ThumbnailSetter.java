/*
 * Main-thread task, posted by ThumbnailLoader after decoding, that sets the bitmap on the
 * requested ImageView.
 */
package com.zalletor.feemwifi.ui;

import android.graphics.Bitmap;
import android.widget.ImageView;

final class ThumbnailSetter implements Runnable {

    final ThumbnailLoader loader;
    final Bitmap bitmap;
    final ThumbnailRequest request;

    ThumbnailSetter(ThumbnailLoader loader, ThumbnailRequest request, Bitmap bitmap) {
        this.loader = loader;
        this.request = request;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        // The view is read from the weak reference when this runs, not when it was posted.
        ImageView targetView = (ImageView)(request.viewRef.get());
        targetView.setImageBitmap(bitmap);
    }
}
