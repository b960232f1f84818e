/*
 * Pages through a list of local image files for a ViewPager, one zoomable view per page. Each page
 * inflates a layout with a PhotoView and a circular progress indicator, then builds a Fresco
 * request that decodes the file scaled to the given bounds. The request's controller listener
 * shows the indicator when the load is submitted and hides it on success or failure. Taps on any
 * page go to the one click listener set on the adapter. The title passed at construction is only
 * stored and returned by getTitle.
 */
package com.ll.lib.appclean.filebrowser.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.facebook.imagepipeline.request.ImageRequest;
import com.ll.lib.appclean.R;
import com.ll.lib.appclean.filebrowser.photoview.PhotoView;
import com.ll.lib.appclean.view.CircularProgress;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.app.core.TrackingInfo;

import java.io.File;
import java.util.ArrayList;

public class BigImageAdapter extends PagerAdapter {
    private Context context;
    private ArrayList<TrackingInfo> items;
    private Resources resources;
    private String title;
    private ImageClickListener listener;
    private String className = getClass().getSimpleName();
    /**
     * Target decode size. Its width and height become the resize options of every image request,
     * so a large photo is decoded near this size rather than at full resolution.
     */
    private Rect bounds;

    public BigImageAdapter(Context context, ArrayList<TrackingInfo> items, Rect bounds, String title) {
        this.context = context;
        this.items = items;
        this.bounds = bounds;
        this.title = title;
        this.resources = context.getResources();
    }

    public void setListener(ImageClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Returning POSITION_NONE makes the pager treat every page as gone on
        // notifyDataSetChanged. All live pages are then destroyed and rebuilt from the current
        // list.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // A null list yields zero pages instead of an exception.
        return items == null ? 0 : items.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as the key object, so identity is the whole
        // match.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = View.inflate(context, R.layout.scroll_page_view, null);
        final PhotoView photoView = (PhotoView) view.findViewById(R.id.photoview);
        final CircularProgress loading = (CircularProgress) view.findViewById(R.id.loading);
        // The item's content field is used as a file path.
        loadImage(photoView, items.get(position).content, loading);
        // -1 is MATCH_PARENT for both width and height, so the page fills the pager.
        container.addView(view, -1, -1);
        return view;
    }

    private void loadImage(PhotoView photoView, String filePath, final CircularProgress loading) {
        // A page whose layout lacks either view is left without an image and without a click
        // handler.
        if (photoView==null||loading==null)return;
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.fromFile(new File(filePath)))
                .setResizeOptions(new ResizeOptions(bounds.width(), bounds.height())).build();
        // Passing the view's current controller lets Fresco reuse it instead of attaching a fresh
        // one each time a page is bound.
        DraweeController controller = Fresco.newDraweeControllerBuilder().
                setImageRequest(imageRequest).setOldController(photoView.getController())
                .setControllerListener(new BaseControllerListener<ImageInfo>() { @Override
                public void onSubmit(String id, Object callerContext) {
                    super.onSubmit(id, callerContext);
                    loading.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFailure(String id, Throwable throwable) {
                    super.onFailure(id, throwable);
                    loading.setVisibility(View.GONE);
                }

                @Override
                public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo,
                                            @Nullable Animatable anim) {
                    super.onFinalImageSet(id, imageInfo, anim);
                    loading.setVisibility(View.GONE);
                }
                }).build();
        // The same drawable serves as the placeholder while loading and as the image on failure,
        // both centre-cropped like the photo itself.
        photoView.setHierarchy(new GenericDraweeHierarchyBuilder(resources).setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                .setPlaceholderImage(resources.getDrawable(R.drawable.break_bg), ScalingUtils.ScaleType.CENTER_CROP).setFailureImage(resources.getDrawable(R.drawable.break_bg), ScalingUtils.ScaleType.CENTER_CROP).build());
        photoView.setController(controller);
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the tap happens, so one set after pages exist still
                // gets clicks; with none set, taps do nothing.
                if (listener != null) listener.onImageClick();
            }
        });
    }


    public String getTitle() {
        return this.title;
    }


    public static interface ImageClickListener {
        public void onImageClick();
    }
}
