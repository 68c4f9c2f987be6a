/*
 * Tests the header, exception view and progress overlay that every BaseActivity subclass gets,
 * using a bare Screen that borrows the splash layout and counts optional-button clicks.
 */
package com.wellara.faceshop.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.wellara.faceshop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /**
     * A minimal BaseActivity with empty init steps; optionalClicks records each header
     * optional-button callback.
     */
    public static class Screen extends BaseActivity {
        int optionalClicks;

        @Override
        protected int getLayoutId() {
            // The splash layout only fills the content; none of its own views are checked.
            return R.layout.activity_splash;
        }

        @Override
        protected void initView() {
        }

        @Override
        protected void initData() {
        }

        @Override
        protected void onHeaderOptionalClick() {
            optionalClicks++;
        }
    }

    private static String text(Screen s, int id) {
        return ((TextView) s.findViewById(id)).getText().toString();
    }

    @Test
    public void headerKeepsItsTitleAndRoutesItsButtons() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        screen.setHeaderTitle("Orders");
        // A null title is ignored, so the earlier "Orders" stays.
        screen.setHeaderTitle(null);
        assertEquals("Orders", text(screen, R.id.common_header_main_tv));

        View optional = screen.findViewById(R.id.common_header_optional_tv);
        assertEquals(View.GONE, optional.getVisibility());
        // The optional button starts gone; setting its text makes it visible, and one click
        // reaches onHeaderOptionalClick once.
        screen.setOptionalText("Save");
        optional.performClick();
        assertEquals(View.VISIBLE, optional.getVisibility());
        assertEquals(1, screen.optionalClicks);

        screen.findViewById(R.id.common_header_back_iv).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void exceptionAndProgressStartHiddenAndShowOverTheContent() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        // The text views sit two levels inside the overlay containers, so visibility is checked on
        // their grandparents.
        View exception = (View) screen.findViewById(R.id.base_exception_tv).getParent().getParent();
        View progress = (View) screen.findViewById(R.id.common_progress).getParent().getParent();
        assertEquals(View.GONE, exception.getVisibility());
        assertEquals(View.GONE, progress.getVisibility());

        screen.showExceptionView("No orders");
        // Showing the exception view again without text keeps "No orders" from the call before.
        screen.showExceptionView();
        assertEquals(View.VISIBLE, exception.getVisibility());
        assertEquals("No orders", text(screen, R.id.base_exception_tv));
        screen.hideExceptionView();
        assertEquals(View.GONE, exception.getVisibility());

        screen.showProgress();
        assertEquals(View.VISIBLE, progress.getVisibility());
        screen.hideProgress();
        assertEquals(View.GONE, progress.getVisibility());
    }
}
