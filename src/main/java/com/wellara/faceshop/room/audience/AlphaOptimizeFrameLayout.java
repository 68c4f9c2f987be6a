/*
 * A FrameLayout that reports no overlapping rendering, so Android can apply alpha to each child
 * directly instead of first drawing the whole view into an offscreen layer.
 */
package com.wellara.faceshop.room.audience;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AlphaOptimizeFrameLayout extends FrameLayout {

	public AlphaOptimizeFrameLayout(Context context) {
			this(context, null);
	}

	public AlphaOptimizeFrameLayout(Context context, AttributeSet attrs) {
			this(context, attrs, 0);
	}

	public AlphaOptimizeFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
			super(context, attrs, defStyleAttr);
	}

	@Override
	public boolean hasOverlappingRendering() {
		return false;
	}
}
