/*
 * Renders one album row for the album picker list: a cover loaded from the album's local file
 * path, its name, its photo count and a marker for the chosen album. CellAdapter is handed this
 * class, and bindData fills the row for each position.
 */
package com.wellara.faceshop.profile.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.ralmevia.library.image.ImageLoader;
import com.wellara.faceshop.R;
import com.wellara.faceshop.profile.entity.PhotoAlbum;
import com.meelive.ingkee.base.ui.listview.cell.ListCell;

public class ChoosePhotoAlbumCell extends RelativeLayout implements ListCell<PhotoAlbum> {
    private SimpleDraweeView coverImage;
    private TextView nameText;
    private TextView sizeText;
    private ImageView chosenIcon;

    public ChoosePhotoAlbumCell(Context context) {
        super(context);
        initViews();
    }

    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.cell_choose_photoalbum, this);

        coverImage = (SimpleDraweeView) findViewById(R.id.img_album);
        nameText = (TextView) findViewById(R.id.txt_album_name);
        sizeText = (TextView) findViewById(R.id.txt_album_size);
        chosenIcon = (ImageView) findViewById(R.id.img_chosen);
    }

    @Override
    public void bindData(PhotoAlbum photoAlbum, int position) {
        // Setting the placeholder before the load keeps a reused cell from showing the previous
        // album's cover while the new one loads.
        coverImage.setImageResource(R.drawable.default_pic_s);
        ImageLoader.loadUrlWithoutTag(coverImage, "file://" + photoAlbum.path, ImageRequest.CacheChoice.DEFAULT);
        nameText.setText(photoAlbum.name);
        // The count is joined with a suffix, so a count of 12 shows as 12张.
        sizeText.setText(String.valueOf(photoAlbum.count + "张"));
        chosenIcon.setVisibility(photoAlbum.isChosen ? VISIBLE : GONE);
    }
}
