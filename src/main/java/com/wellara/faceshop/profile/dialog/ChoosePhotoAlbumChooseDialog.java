/*
 * Bottom-anchored dialog that lists photo albums and lets the user pick one. It shares the
 * caller's album list with its adapter. Selecting an item sets the isChosen flags on that same
 * list, refreshes the rows, closes the dialog and then hands the chosen album to the registered
 * listener. The caller therefore sees the chosen flag the next time it opens a picker on that
 * list.
 */
package com.wellara.faceshop.profile.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.wellara.faceshop.R;
import com.wellara.faceshop.profile.entity.PhotoAlbum;
import com.meelive.ingkee.base.ui.listview.adapter.CellAdapter;

import java.util.ArrayList;

public class ChoosePhotoAlbumChooseDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ListView listView;
    private ArrayList<PhotoAlbum> albums;
    private CellAdapter<PhotoAlbum> adapter;
    private OnPhotoAlbumChosenListener listener;

    @SuppressLint("InlinedApi")
    public ChoosePhotoAlbumChooseDialog(Activity activity, ArrayList<PhotoAlbum> photoAlbumList) {
        super(activity, R.style.BottomShowDialog);
        setContentView(R.layout.dialog_choose_photoalbum);
        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        window.setBackgroundDrawable(new ColorDrawable());
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        wl.height = height;
        window.setGravity(Gravity.BOTTOM);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        listView = (ListView) findViewById(R.id.listview);
        listView.setOnItemClickListener(this);
        // The list is kept by reference, so flag changes are seen by whoever owns it.
        albums = photoAlbumList;
        adapter = new CellAdapter<>(ChoosePhotoAlbumCell.class);
        listView.setAdapter(adapter);
        adapter.setData(albums);
    }

    public void setOnPhotoAlbumChosenListener(OnPhotoAlbumChosenListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
        // No id is handled separately; any view routed here just dismisses the dialog.
        this.dismiss();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The item is read before the flags change, and the listener is called after dismiss and
        // only when one is set.
        PhotoAlbum album = adapter.getItem(position);
        setChosenAlbum(albums, position);
        adapter.notifyDataSetChanged();
        this.dismiss();

        if (listener != null) {
            listener.onPhotoAlbumChosen(album);
        }
    }

    private void setChosenAlbum(ArrayList<PhotoAlbum> photoAlbumList, int chosenPosition) {
        // Clears every flag except the one at chosenPosition; with 4 albums and position 2, only
        // index 2 ends up true, and a position outside the list leaves none chosen.
        for (int i = 0; i < photoAlbumList.size(); i++) {
            PhotoAlbum album = photoAlbumList.get(i);
            if (i == chosenPosition) {
                album.isChosen = true;
            } else {
                album.isChosen = false;
            }
        }
    }

    public interface OnPhotoAlbumChosenListener {
        void onPhotoAlbumChosen(PhotoAlbum photoAlbum);
    }
}
