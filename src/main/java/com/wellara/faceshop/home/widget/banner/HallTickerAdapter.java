/*
 * A banner pager adapter whose pages each show one TickerItem image. The adapter keeps an inflater
 * from the given Activity and passes its stored item size to each new TickerViewHolder. Each
 * holder inflates hall_ticker_item, finds the photo_show view and, on bind, loads the item's image
 * cropped, with hall_banner_default as the placeholder. The holder also tries to force the photo
 * view to the item size, treating non-positive sizes as MATCH_PARENT.
 */
package com.wellara.faceshop.home.widget.banner;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralmevia.common.util.ImageLoader;
import com.wellara.faceshop.R;
import com.meelive.ingkee.base.ui.banner.BannerBasePagerAdapter;

public class HallTickerAdapter extends BannerBasePagerAdapter<TickerItem> {

    private LayoutInflater inflater;

    HallTickerAdapter(Activity activity, int imageWidth, int imageHeight) {
        super(imageWidth, imageHeight);
        inflater = LayoutInflater.from(activity);
    }

    @Override
    protected BannerViewHolder<TickerItem> createViewHolder() {
        // itemWidth and itemHeight are the sizes handed to the super constructor.
        return new TickerViewHolder(inflater, itemWidth, itemHeight);
    }

    private static class TickerViewHolder extends BannerViewHolder<TickerItem> {
        private SimpleDraweeView photoView;

        TickerViewHolder(LayoutInflater inflater, int imageWidth, int imageHeight) {
            super(inflater, imageWidth, imageHeight);
            // Resizes the photo only if photoView is already set at this point, that is, if
            // initView has run during super(). Otherwise the layout's own size stays.
            setImageSize(imageWidth, imageHeight);
        }

        @Override
        protected void initView(View v) {
            // Without a content view, photoView stays null, and both sizing and image loading have
            // nothing to act on.
            if (contentView == null) {
                return;
            }
            photoView = (SimpleDraweeView) contentView.findViewById(R.id.photo_show);
        }

        @Override
        public void bindData(TickerItem data, int pos) {
            // A null item keeps the image the recycled page showed before.
            if (data == null) {
                return;
            }
            ImageLoader.loadCropped(data.getImage(), photoView, R.mipmap.hall_banner_default);
        }

        // non-positive sizes fall back to MATCH_PARENT
        private void setImageSize(int imageWidth, int imageHeight) {
            // Example: a width of 0 becomes MATCH_PARENT (-1), while 1008 stays 1008.
            imageWidth = (imageWidth <= 0) ? LinearLayout.LayoutParams.MATCH_PARENT : imageWidth;
            imageHeight = (imageHeight <= 0) ? LinearLayout.LayoutParams.MATCH_PARENT : imageHeight;
            if (photoView != null) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) photoView.getLayoutParams();
                // The existing params are reused when present. The cast requires the photo view's
                // params to be LinearLayout.LayoutParams.
                lp = (lp == null) ? new LinearLayout.LayoutParams(imageWidth, imageHeight) : lp;
                lp.width = imageWidth;
                lp.height = imageHeight;
                photoView.setLayoutParams(lp);
            }
        }

        @Override
        protected int getLayoutId() {
            return R.layout.hall_ticker_item;
        }
    }
}
