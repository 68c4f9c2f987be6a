/*
 * Binds a list of consignee addresses to RecyclerView rows in one of two modes fixed at
 * construction. In management mode, each row has a default radio button plus delete and edit
 * buttons. In select mode those controls are hidden, the default row gets a colored label, and a
 * tap reports the row index through ItemClickListener. The default is tracked both by the items'
 * isDefault flags and by RegionManager's cached address, and defaultPosition links the two.
 * Changing the default updates the flags and the cache, then passes the old and new index to
 * DefaultChangeListener; the adapter calls no notify method itself.
 */
package com.wellara.faceshop.profile.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmevia.common.base.BaseModel;
import com.ralmevia.common.util.toast.ToastUtil;
import com.wellara.faceshop.R;
import com.wellara.faceshop.login.ResultCallback;
import com.wellara.faceshop.profile.activity.AddNewConsigneeAddressActivity;
import com.wellara.faceshop.profile.contract.AddressContract;
import com.wellara.faceshop.profile.model.ConsigneeAddressListItemModel;
import com.wellara.faceshop.store.region.RegionManager;
import com.wellara.faceshop.update.dialog.AlertDialogHelper;
import com.wellara.faceshop.update.dialog.InkeAlertDialog;
import com.meelive.ingkee.base.utils.ContextHolder;

import java.io.Serializable;
import java.util.List;

public class ConsigneeAddressRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Used for inflating rows, showing dialogs and starting the edit activity.
     */
    private Context context;
    /**
     * Stored by reference, not copied. This same list is handed to deleteAddress together with the
     * row index.
     */
    private List<ConsigneeAddressListItemModel> items;
    /**
     * Set once at construction, and bindHolder branches on it for every row.
     */
    private boolean selectMode ;
    /**
     * Index of the current default in items, or -1 when the cached address is not in items.
     */
    private int defaultPosition; // 前一个默认地址
    private static final String logTag = "AddressRecyclerAdapter";
    private DefaultChangeListener defaultChangeListener;
    private ItemClickListener itemClickListener;
    private AddressContract.AddressListPresenter addressRepository;

    public ConsigneeAddressRecyclerAdapter(Context context, List<ConsigneeAddressListItemModel> items, boolean selectMode, AddressContract.AddressListPresenter addressRepository) {
        this.context = context;
        this.items = items;
        this.selectMode = selectMode;
        this.addressRepository = addressRepository;
    }

    /**
     * The default is found by matching addressId against the RegionManager cache. If the cached
     * address is not in the list, defaultPosition is set to -1.
     */
    private void refreshDefaultPosition(){
        ConsigneeAddressListItemModel cachedAddress = RegionManager.getInstance().getCachedAddress();
        defaultPosition = -1;
        if(cachedAddress != null){
            // Stops at the first match, so a cached id that appears twice resolves to the lower
            // index. For example, matches at 1 and 3 give 1.
            for(int i = 0 ; i < items.size() ; i++){
                if(items.get(i).addressId == cachedAddress.addressId){
                    defaultPosition = i;
                    break;
                }
            }
        } else {
            defaultPosition = -1;
        }
    }

    public void setDefaultChangeListener(DefaultChangeListener l){
        this.defaultChangeListener = l;
    }

    public void setItemClickListener(ItemClickListener l){
        this.itemClickListener = l;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.address_item_layout, parent, false);
        return new AddressHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final ConsigneeAddressListItemModel item = items.get(position);
        // Recomputed on every bind, so defaultPosition follows changes to the cache made
        // elsewhere, such as the delete path clearing it.
        refreshDefaultPosition();
        bindHolder(item, (AddressHolder)holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private void bindHolder(final ConsigneeAddressListItemModel item, final AddressHolder holder, final int position){
        holder.nameTv.setText(item.consignee);
        holder.phoneTv.setText(item.mobile);

        // Stored on the holder so that select mode can put the default label in front of the same
        // text.
        holder.fullAddress = item.provinceName + " " + item.cityName + " " + item.address;
        holder.addressTv.setText(holder.fullAddress);

        // Rows are recycled, so each branch sets both layouts' visibility explicitly. Otherwise a
        // row could keep a previous item's state.
        if(!selectMode){
            holder.selectLayout.setVisibility(View.GONE);
            holder.editDelLayout.setVisibility(View.VISIBLE);

            holder.defaultRb.setChecked(item.isDefault);
            holder.defaultRb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the row that is already the default does nothing. Otherwise the old
                    // flag is cleared, this row's flag is set, and the address is saved as
                    // RegionManager's cached default. For example, with the default at 0, tapping
                    // row 2 gives onDefaultChanged(0, 2) and defaultPosition becomes 2.
                    if(!items.get(position).isDefault){
                        // -1 means the cached default is not in this list, so there is no earlier
                        // flag to clear.
                        if(defaultPosition != -1){
                            items.get(defaultPosition).isDefault = false;
                        }
                        items.get(position).isDefault = true;
                        RegionManager.getInstance().saveAddress(items.get(position));
                        if(defaultChangeListener != null){
                            // The listener gets the old index before it is overwritten.
                            // defaultPosition is updated only inside this listener check.
                            defaultChangeListener.onDefaultChanged(defaultPosition, position);
                            defaultPosition = position;
                        }
                    }
                }
            });

            holder.delBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The message asks for confirmation. Nothing is sent until onConfirm runs.
                    AlertDialogHelper.showDialog(context, "", "确认要删除此收货地址吗?", "确认", "取消", new InkeAlertDialog.ConfirmListener() {
                        @Override
                        public void onConfirm(InkeAlertDialog dialog) {
                            // The cached default is cleared only once the delete request succeeds.
                            final boolean wasDefault = items.get(position).isDefault;
                            // On success only the cached default is cleared if needed.
                            addressRepository.deleteAddress(items, position, new ResultCallback<BaseModel>() {
                                @Override
                                public void onSuccess(BaseModel result) {
                                    // 删除成功
                                    if(wasDefault)
                                        RegionManager.getInstance().clearAddress();
                                }

                                @Override
                                public void onError(String info) {
                                    // On failure the cache is not touched here. The user sees a
                                    // network toast and the reason is logged.
                                    ToastUtil.show(ContextHolder.getString(R.string.net_unavailable));
                                    Log.d(logTag, "DEL onFail: " + info);
                                }
                            });
                            // Closes the confirm dialog right away, without waiting for the delete
                            // request to report back.
                            dialog.dismiss();
                        }

                        @Override
                        public void onCancel(InkeAlertDialog dialog) {
                            dialog.dismiss();
                        }
                    });
                }
            });

            holder.editBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, AddNewConsigneeAddressActivity.class);
                    // These extras tell the edit activity to update an existing address. The cast
                    // to Serializable throws ClassCastException at runtime if the model does not
                    // implement it.
                    intent.putExtra("update_address", true);
                    intent.putExtra("consignee_address_list_item_model", (Serializable) items.get(position));
                    context.startActivity(intent);
                }
            });
        } else {
            holder.selectLayout.setVisibility(View.VISIBLE);
            holder.editDelLayout.setVisibility(View.GONE);

            // In select mode this radio only mirrors isDefault. No click listener is attached to
            // it.
            holder.orderDefaultRb.setChecked(item.isDefault);
            StringBuilder address = new StringBuilder();
            if(item.isDefault){
                // Html.fromHtml turns the font tag into colored text, so the default row reads as
                // a colored label followed by the address.
                address.append("<font color=\"#F19E47\">[默认地址]</font>").append(holder.fullAddress);
                holder.addressTv.setText(Html.fromHtml(address.toString()));
            } else {
                holder.addressTv.setText(holder.fullAddress);
            }

            holder.infoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, row taps are ignored.
                    if(itemClickListener != null)
                        itemClickListener.onItemClick(position);
                }
            });
        }
    }

    public interface DefaultChangeListener {
        void onDefaultChanged(int lastPosition, int currentPosition);
    }

    public interface ItemClickListener {
        void onItemClick(int index);
    }

    /**
     * Holds the row's views, looked up once when the holder is created, plus fullAddress, which
     * bindHolder rewrites on every bind.
     */
    static class AddressHolder extends RecyclerView.ViewHolder{

        TextView nameTv;
        TextView phoneTv;
        TextView addressTv;
        RadioButton defaultRb;
        RadioButton orderDefaultRb; // 订单选择地址中的默认按钮
        Button delBtn;
        Button editBtn;
        LinearLayout infoLayout;
        RelativeLayout selectLayout;
        RelativeLayout editDelLayout;
        String fullAddress;

        private AddressHolder(final View view) {
            super(view);
            nameTv = (TextView) view.findViewById(R.id.consignee_name_tv);
            phoneTv = (TextView) view.findViewById(R.id.consignee_phone_number_tv);
            addressTv = (TextView) view.findViewById(R.id.consignee_total_address_tv);
            orderDefaultRb = (RadioButton) view.findViewById(R.id.order_default_address_rb);
            defaultRb = (RadioButton) view.findViewById(R.id.default_address_rb);
            delBtn = (Button) view.findViewById(R.id.del_address_btn);
            editBtn = (Button) view.findViewById(R.id.edit_address_btn);
            infoLayout = (LinearLayout) view.findViewById(R.id.consignee_info_layout);
            selectLayout = (RelativeLayout) view.findViewById(R.id.order_select_address_relativelayout);
            editDelLayout = (RelativeLayout) view.findViewById(R.id.default_edit_del_relativelayout);
        }
    }
}
