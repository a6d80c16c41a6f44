/*
 * RecyclerView adapter that shows ImageData entries as images and opens the tapped one full
 * screen. Each bind loads the entry's image with Glide into the row's image view and sets a click
 * listener. That listener starts item_image_full and passes the same image value as the "id" extra
 * the activity reads on creation. Rows come from R.layout.photo_item, and the holder looks up its
 * R.id.imageView only once.
 */
package brinemex.Zain_Bihkha.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import brinemex.Zain_Bihkha.R;
import brinemex.Zain_Bihkha.View.item_image_full;
import brinemex.Zain_Bihkha.data.ImageData;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {
    private final List<ImageData> images;
    private final Context context;

    public ImageAdapter(List<ImageData> list, Context context) {
        super();
        Intrinsics.checkParameterIsNotNull(list, "imagDataList");
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.images = list;
        this.context = context;
    }

    /**
     * Static accessor through which the click listener reaches the private context.
     */
    public static final Context getContext(ImageAdapter adapter) {
        return adapter.context;
    }

    @Override
    public int getItemCount() {
        return this.images.size();
    }

    @Override
    public void onBindViewHolder(final ImageViewHolder holder, int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        final ImageData imageData = this.images.get(position);
        // into(ImageView) clears any earlier request on a recycled view before starting this one,
        // so a reused row never shows the old entry's image once the new load arrives.
        Glide.with(this.context).load(imageData.getImage()).into(holder.getImageView());
        holder.getImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Intent intent = new Intent(ImageAdapter.getContext(ImageAdapter.this), item_image_full.class);
                // item_image_full reads this value with getStringExtra("id") and loads it with
                // Glide as the preview.
                intent.putExtra("id", imageData.getImage());
                // Starting from a context that is not an activity requires it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ImageAdapter.getContext(ImageAdapter.this).startActivity(intent);
            }
        });
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_item, parent, false);
        Intrinsics.checkExpressionValueIsNotNull(view, "row");
        return new ImageViewHolder(view);
    }

    public final class ImageViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imageView;

        /**
         * Finds R.id.imageView once per holder; the check throws if photo_item lacks that id.
         */
        public ImageViewHolder(View layout) {
            super(layout);
            Intrinsics.checkParameterIsNotNull(layout, "layout");
            View findViewById = layout.findViewById(R.id.imageView);
            Intrinsics.checkExpressionValueIsNotNull(findViewById, "layout.findViewById(R.id.imageView)");
            this.imageView = (ImageView) findViewById;
        }

        public final ImageView getImageView() {
            return this.imageView;
        }
    }
}
