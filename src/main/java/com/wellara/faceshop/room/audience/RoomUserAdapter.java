/*
 * RecyclerView adapter that shows users as portrait thumbnails. onCreateViewHolder inflates one
 * item layout, and onBindViewHolder loads each user's portrait into it at 100 by 100. The list is
 * held by reference and replaced whole through setUsers, which redraws every row. Each row view
 * carries its UserModel as a tag and sends clicks to this adapter's onClick, whose body is empty.
 */
package com.wellara.faceshop.room.audience;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.ralmevia.common.user.entity.UserModel;
import com.ralmevia.common.util.ImageUrlBuilder;
import com.ralmevia.library.image.ImageLoader;
import com.wellara.faceshop.R;

import java.util.ArrayList;

public class RoomUserAdapter extends RecyclerView.Adapter implements View.OnClickListener {
	private static final String TAG = "GameRoomUserAdapter";
	protected Context context;
	private ArrayList<UserModel> users;

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindUser((RoomUserViewHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createUserViewHolder(parent, viewType);
	}

	public RoomUserAdapter(Context context, ArrayList<UserModel> users) {
		this.context = context;
		this.users = users;
	}

	public void setUsers(ArrayList<UserModel> users) {
		this.users = users;
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty, so the adapter can be built before any users arrive.
		if(users == null) {
			return 0;
		}
		return users.size();
	}

	public void bindUser(RoomUserViewHolder holder, int position) {
		// A null entry is skipped, so a recycled row keeps the portrait it showed before.
		UserModel uiModel = users.get(position);

		if(uiModel == null) {
			return;
		}

		// Requests a 100 by 100 portrait URL and loads it through the small image cache.
		String portrait = ImageUrlBuilder.getImageUrl(uiModel.portrait, 100, 100);

		ImageLoader.loadUrl(holder.portrait, portrait, ImageRequest.CacheChoice.SMALL);

		// The tag lets a click handler get the user back from the clicked view.
		holder.itemView.setTag(uiModel);
		holder.itemView.setOnClickListener(this);
	}

	public RoomUserViewHolder createUserViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_user_item_normal, parent, false);
		return new RoomUserViewHolder(view);
	}

	@Override
	public void onClick(View v) {
	}

	class RoomUserViewHolder extends RecyclerView.ViewHolder {
		public View itemView;
		public SimpleDraweeView portrait;

		RoomUserViewHolder(View view) {
			super(view);
			itemView = view;
			portrait = (SimpleDraweeView) view.findViewById(R.id.user_portrait);
		}
	}
}
