/*
 * Image picker dialog that scans the device's images when created and shows the first album's
 * photos in a grid; tapping the title opens an album picker that swaps the grid's data. The dialog
 * stores its owner activity and itself in DialogManager's static fields, which the thumbnail
 * sizing reads and detaching clears. A tap on a photo starts the camera, posts the path as an
 * event or shows a follow-up dialog for the file, depending on requestCode, which callers set
 * through setRequestCode.
 */
package com.wellara.faceshop.profile.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.wellara.faceshop.R;
import com.wellara.faceshop.profile.entity.PhotoAlbum;
import com.wellara.faceshop.profile.entity.PhotoInfo;
import com.wellara.faceshop.profile.event.PhotoSelectedEvent;
import com.wellara.faceshop.profile.util.ImageScanner;
import com.wellara.faceshop.profile.util.ProfileImageHelper;
import com.wellara.faceshop.update.dialog.AlertDialogHelper;
import com.ralmevia.common.util.toast.ToastUtil;
import com.meelive.ingkee.base.ui.dialog.LoadingDialog;
import com.meelive.ingkee.base.ui.listview.adapter.CellAdapter;
import com.meelive.ingkee.base.utils.ContextHolder;
import com.meelive.ingkee.base.utils.collection.CollectionUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Stack;

public class PickLocalImageDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener, ChoosePhotoAlbumChooseDialog.OnPhotoAlbumChosenListener {
	public static final String TAG = "PickLocalImageDialog";

	private CellAdapter<PhotoInfo> imageAdapter;
	private GridView gridView;
	private ArrayList<PhotoInfo> photos;
	private ArrayList<PhotoAlbum> albums;
	private ImageScanner imageScanner;
	private ImageButton backButton;
	private TextView titleView;
	private int requestCode = 1001;

	public PickLocalImageDialog(Activity owner) {
		super(owner, R.style.BottomShowDialog);
		// initWindow must run first: initViews reads DialogManager.currentActivity to size the
		// thumbnails, and the scan fills the adapter that initViews creates.
		initWindow(owner);
		initViews(owner);
		startScan();
	}

	private void initWindow(Activity owner) {
		DialogManager.currentActivity = owner;
		setOwnerActivity(owner);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		// A new stack replaces any earlier one, so only this dialog is on it.
		DialogManager.dialogStack = new Stack<>();
		DialogManager.dialogStack.push(this);
	}

	private void initViews(Activity owner) {
		setContentView(R.layout.dialog_pickimage);
		backButton = (ImageButton) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setOnClickListener(this);
		titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.pic_arrow_up, 0);
		setTitle("所有图片");
		gridView = (GridView) findViewById(R.id.grid);
		gridView.setOnItemClickListener(this);
		// The thumbnail size must be set before the adapter creates any ImgThumbnailCell, since
		// each cell reads these statics in its constructor.
		ImgThumbnailCell.thumbWidth = calculateThumbSize((Context)DialogManager.currentActivity);
		ImgThumbnailCell.thumbHeight = ImgThumbnailCell.thumbWidth;
		imageAdapter = new CellAdapter<PhotoInfo>(ImgThumbnailCell.class);
		gridView.setAdapter(imageAdapter);
		photos = new ArrayList<PhotoInfo>();//新建一个空的
		imageAdapter.setData(photos);
	}

	private void setTitle(String title) {
		this.titleView.setText(title);
	}

	public void setRequestCode(int requestCode) {
		this.requestCode = requestCode;
	}

	private void startScan() {
		imageScanner = new ImageScanner(getContext());
		imageScanner.scan(new AlbumScanCallback());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				dismiss();
				break;
			case R.id.title:
				// The picker gets this dialog's own album list, so the chosen flag it sets is
				// still there the next time the title is tapped.
				ChoosePhotoAlbumChooseDialog dialog = new ChoosePhotoAlbumChooseDialog(getOwnerActivity(), albums);
				dialog.setOnPhotoAlbumChosenListener(this);
				dialog.show();
				break;
			default:
				break;
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Item taps and the back button close the dialog through this method, and each close drops
		// the loader's cache.
		LocalImageLoader.getInstance().clearCache();
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
		PhotoInfo pi = imageAdapter.getItem(position);
		if (pi.isTakePicture) {
			// The dialog closes before the camera starts; request code 2035 is passed on as is,
			// and any other value becomes 1001 with the detached variant.
			this.dismiss();

			if (requestCode == 2035)
				ProfileImageHelper.startCamera(getOwnerActivity(), requestCode);
			else
				ProfileImageHelper.startCameraDetached(getOwnerActivity(), 1001);
		} else {
			if (requestCode == 2036) {
				File file = new File(pi.path);
				// A missing file shows a toast and leaves the dialog open.
				if (!file.exists()) {
					ToastUtil.show(ContextHolder.getString(R.string.userhome_pic_noexsists));
					return;
				}
				EventBus.getDefault().post(new PhotoSelectedEvent(pi.path));
				this.dismiss();
			} else {
				File file = new File(pi.path);
				if (!file.exists()) {
					ToastUtil.show(ContextHolder.getString(R.string.userhome_pic_noexsists));
					return;
				}
				// Here the dialog stays open; the helper gets 3 when requestCode is 2035 and 1
				// otherwise.
				if (requestCode == 2035)
					AlertDialogHelper.show(getContext(), file, 3);
				else
					AlertDialogHelper.show(getContext(), file, 1);
			}
		}
	}

	@Override
	public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
		super.setOnDismissListener(listener);
		// Registering a dismiss listener also resets the shared stack and activity, as detaching
		// does.
		DialogManager.dialogStack.clear();
		DialogManager.currentActivity = null;
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		DialogManager.dialogStack.clear();
		DialogManager.currentActivity = null;
	}

	@Override
	public void onPhotoAlbumChosen(PhotoAlbum photoAlbum) {
		titleView.setText(photoAlbum.name);
		imageAdapter.setData(photoAlbum.photoList);
	}

	// Four thumbnails per row, minus the spacing between them
	public static int calculateThumbSize(Context context) {
		// Density is truncated to an int. At density 2.75 and a width of 1080 px, the spacing is
		// 2*4*3 = 24, giving (1080 - 24) / 4 = 264 px per thumbnail.
		int density = (int) context.getResources().getDisplayMetrics().density;
		return (context.getResources().getDisplayMetrics().widthPixels - density * 4 * 3) / 4;
	}

	private class AlbumScanCallback implements ImageScanner.ScanCallback {
		private LoadingDialog loadingDialog = null;

		@Override
		public void onStart() {
			loadingDialog = new LoadingDialog(getContext());
			loadingDialog.show();
		}

		@Override
		public void onScanned(ArrayList<PhotoAlbum> albums) {
			// Assumes onStart ran first, since loadingDialog is created there.
			loadingDialog.dismiss();
			PickLocalImageDialog.this.albums = albums;

			if (!CollectionUtils.isEmpty(albums)) {
				// The first album is shown and flagged as chosen so the album picker marks it.
				setTitle(albums.get(0).name);
				albums.get(0).isChosen = true;
				imageAdapter.setData(albums.get(0).photoList);
			} else {
				// With null or no albums, a single placeholder album is created and its photo list
				// is handed to the adapter, so the title picker still has one entry.
				ToastUtil.show("不能读取本机相册");
				PickLocalImageDialog.this.albums = new ArrayList<PhotoAlbum>();
				PhotoAlbum photoAlbum = new PhotoAlbum(ContextHolder.getString(R.string.userhome_allphotos));
				PickLocalImageDialog.this.albums.add(0, photoAlbum);
				imageAdapter.setData(PickLocalImageDialog.this.albums.get(0).photoList);
			}
		}
	}
}
