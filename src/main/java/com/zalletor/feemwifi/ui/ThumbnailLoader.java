/*
 * Produces thumbnails on one background thread and hands them to ImageViews on the main thread.
 * enqueue runs on the caller's thread. It sets a placeholder where needed, drops older pending
 * requests for the same view and puts the new request at the front. The run loop takes requests,
 * skips any whose view is gone or has changed id, decodes the bitmap by type and posts a
 * ThumbnailSetter to the main looper. The deque is the only state shared by the two threads, and
 * getQueue creates it once under the loader's lock.
 */
package com.zalletor.feemwifi.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.ImageView;

import com.zalletor.feemwifi.FeemApp;
import com.zalletor.feemwifi.free.R;
import com.zalletor.feemwifi.messaging.MediaUtils;

import java.io.File;
import java.io.FileDescriptor;
import java.lang.ref.WeakReference;
import java.util.concurrent.LinkedBlockingDeque;

public final class ThumbnailLoader extends Thread  {
    /**
     * Created on first use by getQueue, and never read directly elsewhere.
     */
    private LinkedBlockingDeque queue = null;

    public ThumbnailLoader(){
        super();
        // The thread starts as soon as the instance is built, which happens when
        // ThumbnailLoaderHolder is first used.
        start();
    }

    public static ThumbnailLoader getInstance(){
        return ThumbnailLoaderHolder.instance;
    }

    @Override
    public final void run() {
        super.run();
        // Never exits; any exception in one request is logged and the loop goes on to the next.
        while (true){
            try {
                // getQueue returns before take blocks, so the lock is not held while waiting and
                // enqueue can still add requests.
                ThumbnailRequest request = (ThumbnailRequest) getQueue().take();
                // The view must still be alive and keep the id it had when queued; otherwise the
                // request is dropped without decoding.
                if (request.viewRef != null && request.viewRef.get() != null && request.viewId == ((ImageView) request.viewRef.get()).getId()) {
                    Bitmap thumbnail = decodeThumbnail(request);
                    // Checked again after decoding, since the view may have been collected or
                    // rebound while the bitmap was made.
                    if (thumbnail != null && request.viewRef != null && request.viewRef.get() != null && request.viewId == ((ImageView) request.viewRef.get()).getId()) {
                        // Views can only be changed on the main thread, so setting the bitmap is
                        // posted there.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new ThumbnailSetter(this, request, thumbnail));
                    }
                }
            }catch (Exception e){
                Log.e("feemthumbnailer", "" + e.getMessage());
            }}}

    /**
     * Picks a decoder from the request type, and the key's class depends on that type. Photos and
     * videos need an Integer media id, apps a Drawable, peers, filereceivers and messages a String
     * avatar key, file lists a String path, and songs a Uri. An unmatched type returns null, so
     * nothing is posted.
     */
    private static Bitmap decodeThumbnail(ThumbnailRequest request){
        String type = request.type;
        Bitmap thumbnail = null;
        try {
            if(type.equalsIgnoreCase("photos")){
                // Returns the small thumbnail kind for the image id.
                return MediaStore.Images.Thumbnails.getThumbnail(FeemApp.getInstance().getContentResolver(),
                        (int) request.key, MediaStore.Images.Thumbnails.MICRO_KIND, null);
            }
            if(type.equalsIgnoreCase("videos")){
                Log.w("videos", "obtaining thumbnail" + request.key);
                return MediaStore.Video.Thumbnails.getThumbnail(FeemApp.getInstance().getContentResolver(),
                        (int) request.key, MediaStore.Video.Thumbnails.MICRO_KIND, null);
            }
            if(type.equalsIgnoreCase("apps")){
                return MediaUtils.toBitmap((Drawable)request.key);
            }
            if(type.equalsIgnoreCase("peers") || type.equalsIgnoreCase("filereceivers") || type.equalsIgnoreCase("messages") ){
                return MediaUtils.getCachedAvatar((String) request.key);
            }
            if(type.equalsIgnoreCase("filebrowser") || type.equalsIgnoreCase("folderbrowser") || type.equalsIgnoreCase("downloads") || type.equalsIgnoreCase("uploads")){
                // Directories get the folder resource; files get a tile drawn from their
                // extension.
                int defaultIcon = R.drawable.folder;
                String path = (String) request.key;
                File entry = new File(path);
                if (entry.isDirectory())
                    return MediaUtils.decodeSampledResource(defaultIcon);
                else {
                    String extension = MediaUtils.getFileExtension(path);
                    int fc = com.colorlib.core.avatar.palette.StringColors.colorFor(extension);
                    // icon drawn by the library from the file extension
                    thumbnail = MediaUtils.toBitmap(new com.colorlib.core.avatar.palette.TextTileDrawable(extension, fc));
                    return thumbnail;
                }}
            // Starts from the mp3 resource as a fallback, then replaces it with art decoded from
            // the song's file descriptor when the descriptor opens.
            if(type.equalsIgnoreCase("songs")) {
                thumbnail = MediaUtils.decodeSampledResource(R.drawable.mp3);
                try {
                    ParcelFileDescriptor descriptor = FeemApp.getInstance().getContentResolver().openFileDescriptor((Uri) request.key, "r");
                    if (descriptor != null) {
                        FileDescriptor fileDescriptor = descriptor.getFileDescriptor();
                        thumbnail = MediaUtils.decodeSampledDescriptor(fileDescriptor);
                        descriptor.close();
                    } } catch (Exception e) {
                    Log.e("songs", e.getMessage());
                } }
            return thumbnail;
        } catch(OutOfMemoryError e){
            Log.e("thumbnailer", "" + e.getMessage());
            e.printStackTrace();
            System.gc();
            return thumbnail;
        } catch (Exception e){
            Log.e("feemthumbnailer", "" + e.getMessage());
            return thumbnail;
        }}

    /**
     * Lazily created under the loader's lock, so the loader thread and enqueue share one queue.
     */
    private synchronized LinkedBlockingDeque getQueue(){
        if(queue==null){
            queue = new LinkedBlockingDeque();
        }
        return queue;
    }

    /**
     * Synchronized on the loader, and it touches the ImageView directly, so it belongs on the UI
     * thread.
     */
    public final synchronized void enqueue(String type, ImageView imageView, Object key){
        try {
            // Music shows the mp3 bitmap at once, while photos are blanked until their thumbnail
            // arrives.
            if(type.equalsIgnoreCase("music")){
                Bitmap b = MediaUtils.decodeSampledResource(R.drawable.mp3);
                imageView.setImageBitmap(b);
            }
            if(type.equalsIgnoreCase("photos")){
                imageView.setImageBitmap(null);
            }
            ThumbnailRequest request = new ThumbnailRequest();
            request.type = type;
            request.view = imageView;
            request.key = key;
            // The id is captured now; if the view is later given another id, the run loop drops
            // this request.
            request.viewId = imageView.getId();
            request.viewRef = new WeakReference(imageView);
            // drop pending requests for the same view before queuing the new one
            LinkedBlockingDeque<ThumbnailRequest> copyList = (LinkedBlockingDeque<ThumbnailRequest>) getQueue();
            // The deque's iterator is weakly consistent, so removing entries inside the loop does
            // not throw ConcurrentModificationException.
            for(ThumbnailRequest r: copyList){
                if(r.view == request.view){
                    getQueue().remove(r);
                }
            }
            // Added at the front, so the most recently requested views are decoded first.
            getQueue().addFirst(request);
        }catch (Exception e){
            Log.e("feemthumbnailer", "" + e.getMessage());
        }}
}
