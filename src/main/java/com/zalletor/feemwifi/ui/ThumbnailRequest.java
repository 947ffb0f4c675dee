/*
 * One pending thumbnail job: type picks the decoder, key is its input, and the weak reference plus
 * the saved view id let the loader drop jobs for views that are gone or rebound.
 */
package com.zalletor.feemwifi.ui;

import android.widget.ImageView;

import java.lang.ref.WeakReference;

final class ThumbnailRequest {
     String type;
     ImageView view;
     Object key;
     WeakReference viewRef;
     int viewId;
}
