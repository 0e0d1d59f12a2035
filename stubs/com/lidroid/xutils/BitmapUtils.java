/* Stand-in for xUtils 2 (not served by any registry), written for this project: BitmapUtils. */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Shows images through Universal Image Loader, which it initialises with the default
 * configuration if nothing has yet. Accepts http(s) URLs, "assets/..." paths and absolute file paths.
 */
public class BitmapUtils {
    public BitmapUtils(Context context) {
        ImageLoader loader = ImageLoader.getInstance();
        // Unlike xUtils with its own caches, any caching comes from the shared Universal Image
        // Loader configuration.
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
    }

    /** An ImageView gets the image as its content; any other view gets it as its background. */
    public void display(final View container, String uri) {
        String imageUri = toImageLoaderUri(uri);
        if (container instanceof ImageView) {
            ImageLoader.getInstance().displayImage(imageUri, (ImageView) container);
            return;
        }
        ImageLoader.getInstance().loadImage(imageUri, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage != null) {
                    container.setBackground(new BitmapDrawable(container.getResources(), loadedImage));
                }
            }
        });
    }

    private static String toImageLoaderUri(String uri) {
        if (uri == null) {
            return null;
        }
        if (uri.startsWith("assets/")) {
            return "assets://" + uri.substring("assets/".length());
        }
        if (uri.startsWith("/")) {
            return "file://" + uri;
        }
        return uri;
    }
}
