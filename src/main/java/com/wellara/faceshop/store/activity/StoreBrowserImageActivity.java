/*
 * Shows a full-screen, swipeable set of images whose MediaArrBean list arrives in the launching
 * Intent under the key ListBean.class.getName(). StorePagerAdapter builds one PhotoDraweeView per
 * page, loads its url through a Fresco controller and resizes the view to the image once the final
 * image is set. The adapter's count comes from the same images list, so the list is assigned
 * before the adapter is attached. A header text shows the current page as position plus one over
 * the total and is refreshed on each page selection.
 */
package com.wellara.faceshop.store.activity;

import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.wellara.faceshop.R;
import com.wellara.faceshop.base.BaseActivity;
import com.wellara.faceshop.base.util.StatusBarUtil;
import com.wellara.faceshop.store.bean.ListBean;
import com.wellara.faceshop.store.bean.MediaArrBean;
import com.wellara.faceshop.store.widget.HackyViewPager;
import com.wellara.faceshop.store.widget.photoview.PhotoDraweeView;

import java.util.ArrayList;
import java.util.List;

public class StoreBrowserImageActivity extends BaseActivity {

    private List<MediaArrBean> images;
    private HackyViewPager imagePager;
    private TextView pageCountText;
    private StorePagerAdapter pagerAdapter;


    /**
     * Each page's view is also its key: createPage adds it to the container and returns it,
     * isViewFromObject compares by identity, and destroyItem removes that same view.
     */
    class StorePagerAdapter extends PagerAdapter {

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            return createPage(container, position);
        }

        @Override
        public int getCount() {
            return images.size();
        }


        @NonNull
        public View createPage(@NonNull ViewGroup container, int position) {
            final MediaArrBean bean = images.get(position);

            final PhotoDraweeView photoView = new PhotoDraweeView(container.getContext());
            PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder();
            // Hands the view's current controller to the builder so Fresco can reuse it.
            controller.setOldController(photoView.getController());
            controller.setControllerListener(new BaseControllerListener() {
                @Override
                public void onFinalImageSet(String id, Object imageInfo, Animatable anim) {
                    adjustPhotoSize(id, (ImageInfo)imageInfo, anim);
                }

                // Calls the base handler, then sizes the photo view to the decoded image's width
                // and height; a null image info skips the resize.
                public void adjustPhotoSize(String id, ImageInfo imageInfo, Animatable anim) {
                    super.onFinalImageSet(id, imageInfo, anim);
                    if (imageInfo == null) {
                        return;
                    }
                    photoView.update(imageInfo.getWidth(), imageInfo.getHeight());
                }
            });
            photoView.setController(controller.build());
            photoView.setPhotoUri(Uri.parse(bean.getUrl()));
            // Each page fills the pager in both directions.
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return photoView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object obj) {
            return view == obj;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.store_browser_image_activity_layout;
    }

    @Override
    protected void initView() {
        hideHeader();
        StatusBarUtil.setStatusBarColor(this, R.color.status_bar_black, 0);
        pageCountText = (TextView)findViewById(R.id.store_header_main_tv);
        ImageView backButton =  (ImageView) findViewById(R.id.store_header_back_iv);
        imagePager = (HackyViewPager) findViewById(R.id.store_browser_image_pager);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        int currentPage = 0;
        StatusBarUtil.setStatusBarColor(this, R.color.black, 0);
        images = new ArrayList<MediaArrBean>();
        Intent intent = getIntent();
        // Read before the adapter is created, because getCount and createPage index into this
        // list.
        images = intent.getParcelableArrayListExtra(ListBean.class.getName());
        pagerAdapter = new StorePagerAdapter();
        imagePager.setAdapter(pagerAdapter);
        // The first page is position 0, so with five images the header reads 1/5.
        pageCountText.setText(String.valueOf("" + (currentPage + 1) + "/" + pagerAdapter.getCount()));
        imagePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {
                // Selecting position 2 of five images shows 3/5.
                pageCountText.setText(String.valueOf("" + (i + 1) + "/" + pagerAdapter.getCount()));
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

}
