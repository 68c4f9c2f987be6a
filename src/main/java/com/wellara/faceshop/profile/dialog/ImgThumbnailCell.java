/*
 * Grid cell showing one square local image thumbnail, or a camera icon for the take-picture entry.
 * Its size comes from static fields that every cell reads when it is constructed, so they must be
 * set before the adapter builds any cell.
 */
package com.wellara.faceshop.profile.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.wellara.faceshop.R;
import com.wellara.faceshop.profile.entity.PhotoInfo;
import com.meelive.ingkee.base.ui.listview.cell.ListCell;

public class ImgThumbnailCell extends RelativeLayout implements ListCell {
	public static int thumbWidth ;
	public static int thumbHeight ;
	private ImageView thumbView ;
	
	public ImgThumbnailCell(Context context) {
		super(context) ;
		initViews() ;
	}
	
	protected void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.cell_user_photo, this) ;
		
		thumbView = (ImageView) findViewById(R.id.img_photo_thumbnail) ;
		ViewGroup.LayoutParams lp = thumbView.getLayoutParams() ;
		// Cells built before thumbWidth and thumbHeight are set get the static default of zero for
		// both.
		lp.width = thumbWidth ;
		lp.height = thumbHeight ;
		
	}

	@Override
	public void bindData(Object item, int position) {
		// Items must be PhotoInfo; anything else fails this cast.
		PhotoInfo pi = (PhotoInfo) item ;

		if(pi.isTakePicture) {
			thumbView.setImageResource(R.drawable.global_photo_camera);
			LocalImageLoader.getInstance().displayImage("default", thumbWidth, thumbHeight, thumbView);
		} else {
			thumbView.setImageResource(R.drawable.default_pic_s);
			LocalImageLoader.getInstance().displayImage(pi.path, thumbWidth, thumbHeight, thumbView) ;
			
		}
	}
}
