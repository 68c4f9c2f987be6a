/*
 * Checks LoadMoreHelper's paging on a real RecyclerView in a Robolectric activity. It expects one
 * request per page while the state says more exist, a repeat after a failure, the next page after
 * success, and page 1 again after reset. It expects none once hasMore is false. Requests are
 * recorded as page/totalItemsCount strings.
 */
package com.meelive.ingkee.base.ui.recycleview.helper;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.meelive.ingkee.base.ui.recycleview.SafeLinearLayoutManager;
import com.meelive.ingkee.base.ui.recycleview.adapter.InkeBaseRecyclerAdapter;
import com.meelive.ingkee.base.ui.recycleview.other.LoadMoreListener;
import com.meelive.ingkee.base.ui.recycleview.other.LoadMoreState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoadMoreHelperTest {

    private final List<String> requests = new ArrayList<>();
    private InkeBaseRecyclerAdapter adapter;
    private RecyclerView list;
    private LoadMoreHelper helper;
    /**
     * The helper is given this same object, so setHasMore here changes what the helper sees.
     */
    private final LoadMoreState state = new LoadMoreState();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        adapter = new InkeBaseRecyclerAdapter(activity) {
            @Override
            public BaseRecycleViewHolder onCreateHolder(ViewGroup parent, int viewType) {
                View row = new View(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(100, 100));
                return new BaseRecycleViewHolder<Object>(row) {
                };
            }
        };
        list = new RecyclerView(activity);
        list.setLayoutManager(new SafeLinearLayoutManager(activity));
        list.setAdapter(adapter);
        // The list is 500 px tall and each row is 100 px, so one page of 20 rows (2000 px) needs
        // scrolling to reach its end.
        activity.setContentView(list, new ViewGroup.LayoutParams(100, 500));
        helper = LoadMoreHelper.create(activity, list, new LoadMoreListener() {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                requests.add(page + "/" + totalItemsCount);
            }
        }, adapter.getItems(), adapter);
        helper.setLoadMoreState(state);
        addPage();
    }

    private void addPage() {
        for (int i = 0; i < 20; i++) {
            adapter.addItem(new AdapterItem(i));
        }
        adapter.notifyDataSetChanged();
        // A manual measure and layout pass lays the new rows out before the next scroll.
        layout();
    }

    private void layout() {
        list.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 100, 500);
    }

    private void userScrollsToEnd() {
        // Scrolling back first means the jump to the end moves the list by a real distance, even
        // when it already sits at the bottom.
        list.scrollBy(0, -300);
        list.scrollBy(0, 100000);
        layout();
    }

    @Test
    public void asksForOnePageAtATimeWhileTheServerHasMore() {
        userScrollsToEnd();
        assertEquals("nothing asked before a page says there are more", 0, requests.size());

        state.setHasMore(true);
        userScrollsToEnd();
        // The second scroll to the end adds no request while the first is still pending.
        userScrollsToEnd();
        assertEquals("[1/20]", requests.toString());

        helper.onLoadMoreFailed();
        userScrollsToEnd();
        assertEquals("a failed page is asked again", "[1/20, 1/20]", requests.toString());

        helper.onLoadMoreDone();
        addPage();
        userScrollsToEnd();
        assertEquals("[1/20, 1/20, 2/40]", requests.toString());

        helper.reset();
        userScrollsToEnd();
        // After reset the page number starts again at 1, while the item count stays at 40.
        assertEquals("1/40", requests.get(3));

        helper.onLoadMoreDone();
        state.setHasMore(false);
        userScrollsToEnd();
        assertEquals(4, requests.size());
    }
}
