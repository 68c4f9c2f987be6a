package com.ralmevia.common.util;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * Fresco image loading for the app: the URL, file and banner loaders of
 * {@link com.ralmevia.library.image.ImageLoader} plus avatar, cropped and resized loads that show a
 * default picture while loading, on failure and for an empty URL.
 */
public class ImageLoader extends com.ralmevia.library.image.ImageLoader {

    /**
     * An avatar or thumbnail: the default picture stands in until (and unless) the URL loads.
     */
    public static void loadAvatar(String url, SimpleDraweeView view, int defaultResId) {
        load(url, view, defaultResId, null, null);
    }

    /**
     * Fills the view, cropping the picture's overflow at the centre.
     */
    public static void loadCropped(String url, SimpleDraweeView view, int defaultResId) {
        load(url, view, defaultResId, ScalingUtils.ScaleType.CENTER_CROP, null);
    }

    /**
     * Decodes the picture at about width x height pixels.
     */
    public static void loadImage(String url, SimpleDraweeView view, int defaultResId, int width, int height) {
        ResizeOptions resize = width > 0 && height > 0 ? new ResizeOptions(width, height) : null;
        load(url, view, defaultResId, null, resize);
    }

    private static void load(String url, SimpleDraweeView view, int defaultResId,
                             ScalingUtils.ScaleType scaleType, ResizeOptions resize) {
        if (view == null) {
            return;
        }
        GenericDraweeHierarchy hierarchy = view.getHierarchy();
        if (defaultResId != 0) {
            hierarchy.setPlaceholderImage(defaultResId);
            hierarchy.setFailureImage(defaultResId);
        }
        if (scaleType != null) {
            hierarchy.setActualImageScaleType(scaleType);
        }
        if (TextUtils.isEmpty(url)) {
            view.setController(null);
            view.setTag(null);
            return;
        }
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(ImageUrlBuilder.resolveUrl(url)))
                .setResizeOptions(resize)
                .build();
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(view.getController())
                .build();
        view.setTag(url);
        view.setController(controller);
    }
}
