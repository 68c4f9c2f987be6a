/*
 * Manages up to six locally picked images for a remark, plus a trailing add tile the user taps to
 * pick more. The images list is kept so that it either ends with the SPACE_MARKER entry or holds
 * six real paths, and addImage, the delete button and getItemViewType all rely on that shape. Each
 * new image goes to the presenter's submitRemark, showRemark stores the URL reported back for each
 * local path, and getImageUrls returns those URLs.
 */
package com.wellara.faceshop.order.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.ralmevia.library.image.ImageLoader;
import com.wellara.faceshop.R;
import com.wellara.faceshop.order.contract.OrderRemarkContract;
import com.meelive.ingkee.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.meelive.ingkee.base.ui.recycleview.helper.BaseRecycleViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReasonImageAdapter extends BaseRecyclerAdapter implements OrderRemarkContract.OrderRemarkView {

    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_SPACE = 2;
    private static final int MAX_COUNT = 6;
    private static final String SPACE_MARKER = "STR_SPACE";
    /**
     * Backing list handed to setData: one local file path per picked image, with SPACE_MARKER
     * standing for the add tile.
     */
    private List<String> images = new ArrayList<>();
    private SpaceClickListener spaceClickListener = null;

    /**
     * Maps a local image path to the URL reported for it by showRemark; only paths still in images
     * are stored.
     */
    private Map<String, String> uploadedUrls = new HashMap<>();

    private OrderRemarkContract.OrderRemarkPresenter presenter = null;

    public ReasonImageAdapter(Context context) {
        super(context);
        // Starts with only the add tile, so an empty picker shows one tappable slot.
        this.images.add(SPACE_MARKER);
        setData(images);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        bindItem((BaseRecycleViewHolder)holder, i);
    }

    @Override
    public BaseRecycleViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_IMAGE:
                return new ImageHolder(inflater.inflate(R.layout.order_refund_image_item, parent, false));
            case TYPE_SPACE:
                return new SpaceHolder(inflater.inflate(R.layout.order_refund_image_item_space, parent, false));
            default:
                // Unknown view types, including the 0 that getItemViewType returns for an
                // out-of-range position, fall back to the add tile.
                return new SpaceHolder(inflater.inflate(R.layout.order_refund_image_item_space, parent, false));
        }
    }

    public void bindItem(@NonNull BaseRecycleViewHolder h, int pos) {
        List d = getData();
        if (d == null || d.size() == 0 || pos > d.size() - 1) {
            return;
        }

        final String item = (String) d.get(pos);
        if (item == null) {
            return;
        }
        h.bind(item, pos);
    }

    /**
     * Returns the uploaded URLs in HashMap iteration order, which is not tied to the order the
     * images were added; images whose upload result has not arrived are left out.
     */
    public String[] getImageUrls() {
        String[] imageArray = new String[uploadedUrls.size()];
        int index = 0;
        for (Map.Entry<String, String> entry : uploadedUrls.entrySet()) {
            imageArray[index] = entry.getValue();
            index++;
        }
        return imageArray;
    }

    // add new image
    public void addImage(String image) {
        // last free slot: the new image replaces the space marker
        if (images.size() == MAX_COUNT && SPACE_MARKER.equals(images.get(MAX_COUNT - 1))) {
            // Five images plus the marker: the new path takes the marker's slot, leaving six
            // images and no add tile. Example: [a, b, c, d, e, SPACE] becomes [a, b, c, d, e, f].
            images.remove(MAX_COUNT - 1);
            images.add(image);
            if (presenter != null) {
                presenter.submitRemark(image);
            }
            notifyDataSetChanged();
        } else if (images.size() == MAX_COUNT && !SPACE_MARKER.equals(images.get(MAX_COUNT - 1))) {
            // already full
            return;
        } else {
            // Fewer than six entries means the marker is last, so inserting at size - 1 keeps it
            // at the end; for example [SPACE] becomes [a, SPACE]. With six real images already
            // present the method returns earlier without submitting anything.
            images.add(images.size() - 1, image);
            if (presenter != null) {
                presenter.submitRemark(image);
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public void showRemark(String image, String url) {
        // A result for a path that was deleted in the meantime is dropped, so getImageUrls only
        // returns URLs for images still in the list.
        if (images.contains(image)) {
            uploadedUrls.put(image, url);
        }
    }

    @Override
    public void setPresenter(OrderRemarkContract.OrderRemarkPresenter presenter) {
        attachPresenter(presenter);
    }

    public void attachPresenter(OrderRemarkContract.OrderRemarkPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getItemViewType(int position) {
        // Out-of-range positions report 0, which onCreateHolder maps to the add tile.
        List d = getData();
        if (d == null || d.size() == 0 || position > d.size() - 1) {
            return 0;
        }
        if (SPACE_MARKER.equals((String) d.get(position))) {
            return TYPE_SPACE;
        }
        return TYPE_IMAGE;
    }

    public void setSpaceClickListener(SpaceClickListener spaceClickListener) {
        this.spaceClickListener = spaceClickListener;
    }

    public interface SpaceClickListener {
        void onSpaceClick();
    }

    class ImageHolder extends BaseRecycleViewHolder<String> {
        private SimpleDraweeView image;
        private ImageView deleteButton;

        ImageHolder(View view) {
            super(view);
            image = (SimpleDraweeView) findView(R.id.iv_image);
            deleteButton = (ImageView) findView(R.id.iv_delete);
        }

        @Override
        public void bind(final String image, final int position) {
            // delete image button
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the one captured at bind time; notifyDataSetChanged below
                    // rebinds every row, so the captured positions match the list again.
                    images.remove(position);
                    // The same path may be in the list twice, so its uploaded URL is dropped only
                    // once no copy is left.
                    if (!images.contains(image)) {
                        uploadedUrls.remove(image);
                    }
                    // add space
                    if (!SPACE_MARKER.equals(images.get(images.size() - 1))) {
                        images.add(SPACE_MARKER);
                    }
                    notifyDataSetChanged();
                }
            });

            ImageLoader.loadUrlWithoutTag(this.image, "file://" + image,
                    ImageRequest.CacheChoice.SMALL);
        }
    }

    class SpaceHolder extends BaseRecycleViewHolder<String> {
        private SimpleDraweeView image;

        SpaceHolder(View view) {
            super(view);
            image = (SimpleDraweeView) findView(R.id.iv_image);
        }

        @Override
        public void bind(final String image, final int position) {
            // space button

            this.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (spaceClickListener != null) {
                        spaceClickListener.onSpaceClick();
                    }
                }
            });
        }
    }

}
