/*
 * Bottom dialog that lists goods. The constructor sets up a dimmed bottom window with the
 * fullscreen flag and an animation style, fills a vertical RecyclerView through
 * RoomGoodsListAdapter, and shows the item count. A null or empty list shows 0 and adds a centered
 * message view over the list container instead. Row taps go to an OnGoodsSelectListener set later
 * through setOnSelectGoodsListener; until one is set, taps are ignored.
 */
package com.wellara.faceshop.room.goodslist;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmevia.library.util.DisplayUtil;
import com.wellara.faceshop.R;
import com.wellara.faceshop.base.widget.CommonExceptionView;
import com.wellara.faceshop.store.bean.ListBean;
import com.meelive.ingkee.base.ui.recycleview.SafeLinearLayoutManager;
import com.meelive.ingkee.base.ui.recycleview.helper.BaseRecycleViewHolder;
import com.meelive.ingkee.base.ui.recycleview.helper.OnItemClickListener;
import com.meelive.ingkee.base.utils.ContextHolder;

import java.util.List;

public class RoomGoodsListDialog extends Dialog {

    private RecyclerView recyclerView = null;
    private RoomGoodsListAdapter adapter = null;
    /**
     * The same list given to the adapter; item clicks index into it, so it has to match what the
     * adapter shows.
     */
    private List<ListBean> goods = null;
    private TextView countText = null;
    /**
     * Read when a row is tapped, not at construction, so a listener set after the dialog is built
     * still takes effect.
     */
    private OnGoodsSelectListener listener = null;
    //空页面容器
    private RelativeLayout listContainer = null;

    public interface OnGoodsSelectListener {
        void onGoodsSelected(ListBean bean);
    }

    public RoomGoodsListDialog(@NonNull Context context, final List<ListBean> goods) {
        super(context, R.style.BottomShowDialog);
        setContentView(R.layout.layout_goodslist);
        this.goods = goods;
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.dimAmount = 0.5f;
        // A ColorDrawable with no color set is transparent, so only the layout's own background
        // shows.
        window.setBackgroundDrawable(new ColorDrawable());
        lp.height = DisplayUtil.getScreenHeight(ContextHolder.getAppContext());
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.ActionSheetDialogAnimation);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        SafeLinearLayoutManager layoutManager = new SafeLinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new RoomGoodsListAdapter(getContext());
        adapter.setData(goods);
        adapter.setOnItemClick(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, BaseRecycleViewHolder holder, int position) {
                // The size check ignores taps whose position lies beyond the list; for example,
                // position 5 in a 5-item list is ignored.
                if (listener != null && goods != null && goods.size() > position) {
                    listener.onGoodsSelected(goods.get(position));
                }
            }
        });
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        countText = (TextView) findViewById(R.id.tv_num);
        // For a non-empty list the label shows its size; for example, 12 items show 12.
        if (goods != null && goods.size() > 0) {
            countText.setText(String.valueOf(goods.size()));
        } else {
            countText.setText("0");
            // For a null or empty list, a message view is added to the list container, centered
            // and filling it.
            listContainer = (RelativeLayout) findViewById(R.id.rl_list);
            CommonExceptionView v = new CommonExceptionView(context);
            v.showMessage(ContextHolder.getString(R.string.room_goods_null));
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            listContainer.addView(v,params);
        }
    }

    public void setOnSelectGoodsListener(OnGoodsSelectListener listener) {
        this.listener = listener;
    }
}
