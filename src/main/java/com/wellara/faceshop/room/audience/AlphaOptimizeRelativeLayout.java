/*
 * A RelativeLayout that reports no overlapping rendering, so Android can apply alpha to each child
 * directly instead of first drawing the whole view into an offscreen layer.
 */
package com.wellara.faceshop.room.audience;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class AlphaOptimizeRelativeLayout extends RelativeLayout {

	public AlphaOptimizeRelativeLayout(Context context) {
		this(context, null);
	}

	public AlphaOptimizeRelativeLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AlphaOptimizeRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public boolean hasOverlappingRendering() {
		return false;
	}
}
