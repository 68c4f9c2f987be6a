/*
 * Static helpers that bind images to a Fresco SimpleDraweeView from a remote URL, a local file
 * path or a resource id. The tag-based loaders (loadUrl, loadFile, loadUrlAutoPlay,
 * loadUrlWithListener) store the last requested URL in the view's tag and skip the work when asked
 * for the same one again, so rebinding a recycled view with an unchanged URL does not restart
 * loading; loadUrlWithoutTag always rebuilds. Each load builds an ImageRequest with the caller's
 * cache choice, wraps it in a controller and sets that on the view. loadBanner converts dp to
 * pixels and goes through loadBannerInternal to loadUrl or a res URI.
 */
package com.ralmevia.library.image;

import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.ralmevia.library.util.StringUtils;
import com.meelive.ingkee.base.utils.android.AndroidUnit;

public class ImageLoader {
    public static final String FILE_PREFIX = "file://";
    public static final String FACE_SHOP_PREFIX = "res://com.wellara.faceshop/";
    public static final int SMALL_SIZE = 100;
    public static final int MEDIUM_SIZE = 300;
    public static final int MAX_WIDTH = 1280;
    public static final int MAX_HEIGHT = 720;

    public static void loadResPic(SimpleDraweeView draweeView, int localResId) {
        if (draweeView == null) {
            return;
        }

        Uri localResUri = Uri.parse(FACE_SHOP_PREFIX + localResId);
        draweeView.setImageURI(localResUri);
    }

    public static void loadUrl(SimpleDraweeView simpleDraweeView, String imgUrl, ImageRequest.CacheChoice cacheChoice) {
        String oldUrl = "";
        // The view must not be null here, and its tag must be null or a String, or this cast
        // throws.
        Object oldUrlObject = simpleDraweeView.getTag();
        if (oldUrlObject != null) {
            oldUrl = (String) oldUrlObject;
        }
        // An empty URL leaves the view and its tag as they were, so the current image stays shown.
        if (StringUtils.isEmpty(imgUrl)) {
            return;
        }
        // The URL is recorded in the tag before the request is built, so a repeat call with it is
        // skipped even while the first load is still in flight.
        if (imgUrl.compareTo(oldUrl) != 0) {
            simpleDraweeView.setTag(imgUrl);
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imgUrl)).setCacheChoice(cacheChoice).build();
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request)
                    .setOldController(simpleDraweeView.getController())
                    .build();
            simpleDraweeView.setController(controller);
        }
    }

    public static void loadUrlWithoutTag(SimpleDraweeView simpleDraweeView, String imgUrl, ImageRequest.CacheChoice cacheChoice) {
        if (simpleDraweeView == null) {
            return;
        }
        if (StringUtils.isEmpty(imgUrl)) {
            return;
        }
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imgUrl)).setCacheChoice(cacheChoice).build();
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(simpleDraweeView.getController())
                .build();
        simpleDraweeView.setController(controller);
    }

    public static void loadFile(SimpleDraweeView simpleDraweeView, String path, ImageRequest.CacheChoice cacheChoice) {
        PipelineDraweeController controller;
        ImageRequest request;
        String imgUrl = FILE_PREFIX + path ;
        if (simpleDraweeView != null) {
            String oldUrl = "";
            Object oldUrlObject = simpleDraweeView.getTag();
            if (oldUrlObject != null) {
                oldUrl = (String) oldUrlObject;
            }
            if (StringUtils.isEmpty(imgUrl)) {
                return;
            }
            if (imgUrl.compareTo(oldUrl) != 0) {
                simpleDraweeView.setTag(imgUrl);
                request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imgUrl)).setCacheChoice(cacheChoice).build();
                PipelineDraweeControllerBuilder draweeControllerBuilder = Fresco.newDraweeControllerBuilder();
                controller = (PipelineDraweeController)draweeControllerBuilder
                        .setOldController(simpleDraweeView.getController())
                        .setImageRequest(request)
                        .build();
                simpleDraweeView.setController(controller);
            }
        }
    }

    public static void loadUrlAutoPlay(SimpleDraweeView simpleDraweeView, String imgUrl, ImageRequest.CacheChoice cacheChoice, boolean autoPlay) {
        String oldUrl = "";
        Object oldUrlObject = simpleDraweeView.getTag();
        if (oldUrlObject != null) {
            oldUrl = (String) oldUrlObject;
        }
        if (StringUtils.isEmpty(imgUrl)) {
            return;
        }
        if (imgUrl.compareTo(oldUrl) != 0) {
            simpleDraweeView.setTag(imgUrl);
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imgUrl)).setCacheChoice(cacheChoice).build();
            // Here the builder gets no old controller; autoPlay decides whether an animated image
            // starts on its own once loaded.
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request)
                    .setAutoPlayAnimations(autoPlay)
                    .build();
            simpleDraweeView.setController(controller);
        }
    }

    public static void loadBanner(String imgUrl, SimpleDraweeView draweeView, int localResId, int dpWidth, int dpHeight) {
        loadBannerInternal(imgUrl, draweeView, localResId,
                (int) (AndroidUnit.DP.toPx(dpWidth) + 0.5f),
                (int) (AndroidUnit.DP.toPx(dpHeight) + 0.5f));
    }

    public static void loadBannerInternal(String imgUrl, SimpleDraweeView draweeView, int localResId, int width, int height) {
        if (draweeView == null) {
            return;
        }

        if (!StringUtils.isEmpty(imgUrl)) {
            // Sizes are checked only when a URL is given; a zero or negative width or height
            // throws instead of loading.
            if (width <= 0 || height <= 0) {
                throw new RuntimeException("loadBannerPic both width and height should not be negative or zero");
            }
            loadUrl(draweeView, imgUrl, ImageRequest.CacheChoice.DEFAULT);
        } else if (localResId > 0) {
            Uri localResUri = Uri.parse(FACE_SHOP_PREFIX + localResId);
            draweeView.setImageURI(localResUri);
        }
    }

    public static void loadUrlWithListener(SimpleDraweeView simpleDraweeView, final String imgUrl, ImageRequest.CacheChoice cacheChoice, ControllerListener<ImageInfo> controllerListener) {
        String oldUrl = "";
        Object oldUrlObject = simpleDraweeView.getTag();
        if (oldUrlObject != null) {
            oldUrl = (String) oldUrlObject;
        }
        // imgUrl must be non-null since compareTo is called on it, and the listener is attached
        // only when the URL differs from the tag, so a repeat call with the same URL never reaches
        // the new listener.
        if (imgUrl.compareTo(oldUrl) != 0) {
            simpleDraweeView.setTag(imgUrl);
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imgUrl)).setCacheChoice(cacheChoice).build();
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request)
                    .setOldController(simpleDraweeView.getController()).setControllerListener(controllerListener).build();
            simpleDraweeView.setController(controller);
        }
    }
}
