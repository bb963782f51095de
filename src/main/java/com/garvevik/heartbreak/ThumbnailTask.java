package com.garvevik.heartbreak;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes a thumbnail asset off the main thread and shows it on the view that still waits for it.
 */
public class ThumbnailTask implements Runnable {
    private final ImageView imageView;
    private final String assetPath;

    public ThumbnailTask(ImageView imageView, String assetPath) {
        this.imageView = imageView;
        this.assetPath = assetPath;
    }

    @Override
    public void run() {
        Context context = imageView.getContext();
        try (InputStream in = context.getAssets().open(assetPath)) {
            // decodeStream gives null for bytes it cannot decode, and that empty drawable is still
            // cached.
            final BitmapDrawable drawable = new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(in));
            // Cached before posting, so a later request finds it even if this view has moved on.
            ThumbnailLoader.getInstance(context).put(assetPath, drawable);

            // Views may only be changed on the main thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // A recycled view waits for another path by now.
                    if (assetPath.equals(imageView.getTag())) {
                        imageView.setImageDrawable(drawable);
                    }
                }
            });
        } catch (IOException io) {
            // A missing asset caches nothing, so the next request tries again.
            io.printStackTrace();
        }
    }
}
