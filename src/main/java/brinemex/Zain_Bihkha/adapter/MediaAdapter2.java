/*
 * RecyclerView adapter that lists MediaData entries as cards, each with a title and a circular
 * image. onCreateViewHolder returns a MediaViewHolder for R.layout.media_item every time, which is
 * why onBindViewHolder can cast the generic holder. A bind sets the title, loads the image URL
 * with Glide as a bitmap and clips it to a circle. A tap anywhere on the card starts
 * Media_Activity_Fav with the entry's title, URL, id and list position as extras. The click
 * listener reads the list again at click time through getSonData, using the position captured when
 * the row was bound.
 */
package brinemex.Zain_Bihkha.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import brinemex.Zain_Bihkha.R;
import brinemex.Zain_Bihkha.View.Media_Activity_Fav;
import brinemex.Zain_Bihkha.data.MediaData;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class MediaAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used for the Glide requests, the rounded drawable's resources and starting the activity.
     */
    private Context context;
    /**
     * Stored as passed, not copied; getItemCount, binding and the click listener all read this
     * same list.
     */
    private final ArrayList<MediaData> sonData;

    public MediaAdapter2(ArrayList<MediaData> arrayList, Context context) {
        super();
        Intrinsics.checkParameterIsNotNull(arrayList, "son_data");
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.sonData = arrayList;
        this.context = context;
    }

    /**
     * Static accessor through which the anonymous target and listener reach the private context.
     */
    public static final Context getContext(MediaAdapter2 adapter) {
        return adapter.context;
    }

    /**
     * Static accessor through which the click listener reads the list at click time.
     */
    public static final ArrayList<MediaData> getSonData(MediaAdapter2 adapter) {
        return adapter.sonData;
    }

    @Override
    public int getItemCount() {
        return this.sonData.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Intrinsics.checkParameterIsNotNull(viewGroup, "viewGroup");
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.media_item, viewGroup, false);
        Intrinsics.checkExpressionValueIsNotNull(view, "viewGroup1");
        // The same holder type is returned for every viewType value.
        return new MediaViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        // The cast relies on onCreateViewHolder creating only MediaViewHolder instances.
        final MediaViewHolder mediaHolder = (MediaViewHolder) holder;
        final MediaData mediaData = this.sonData.get(position);
        // Throws if the list holds null at this index, before any getter is called on the element.
        Intrinsics.checkExpressionValueIsNotNull(mediaData, "son_data[position]");
        mediaHolder.getTitleView().setText(mediaData.getTitle());
        RequestBuilder<Bitmap> requestBuilder = Glide.with(this.context).asBitmap();
        requestBuilder.load(mediaData.getImageUrl());
        // Overrides setResource so the image view receives a circular drawable instead of the raw
        // bitmap.
        requestBuilder.into(new BitmapImageViewTarget(mediaHolder.getImageView()) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable create = RoundedBitmapDrawableFactory.create(MediaAdapter2.getContext(MediaAdapter2.this).getResources(), resource);
                Intrinsics.checkExpressionValueIsNotNull(create, "RoundedBitmapDrawableFac…text.resources, resource)");
                // The radius is half the bitmap's shorter side; for example, a 64x80 bitmap gets
                // radius 32.
                create.setCircular(true);
                mediaHolder.getImageView().setImageDrawable(create);
            }
        });
        // The listener sits on the whole card, so a tap on the title opens the entry just as a tap
        // on the image does.
        mediaHolder.getCardView().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Intent intent = new Intent(MediaAdapter2.getContext(MediaAdapter2.this), Media_Activity_Fav.class);
                // Values are looked up when the card is tapped, using the index captured at bind;
                // for example, a tap on a card bound at position 2 sends the title, URL and id of
                // getSonData(...).get(2). The key names, including "mediaTitel", are the ones the
                // receiving activity has to read.
                intent.putExtra("mediaTitel", MediaAdapter2.getSonData(MediaAdapter2.this).get(position).getTitle());
                intent.putExtra("mediaUrl", MediaAdapter2.getSonData(MediaAdapter2.this).get(position).getUrl());
                intent.putExtra("id", MediaAdapter2.getSonData(MediaAdapter2.this).get(position).getId());
                // The index itself also goes along as an int extra.
                intent.putExtra("position", position);
                // Needed when the stored context is not an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MediaAdapter2.getContext(MediaAdapter2.this).startActivity(intent);
            }
        });
    }

    /**
     * Looks up the image, title and card views once per row. The three ids must exist in
     * media_item, or the checks in the constructor throw.
     */
    public final class MediaViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imageView;
        private final TextView titleView;
        private final CardView cardView;

        public MediaViewHolder(View layout) {
            super(layout);
            Intrinsics.checkParameterIsNotNull(layout, "layout");
            View findViewById = layout.findViewById(R.id.imageView2);
            Intrinsics.checkExpressionValueIsNotNull(findViewById, "layout.findViewById(R.id.imageView2)");
            this.imageView = (ImageView) findViewById;
            View findViewById2 = layout.findViewById(R.id.textView2);
            Intrinsics.checkExpressionValueIsNotNull(findViewById2, "layout.findViewById(R.id.textView2)");
            this.titleView = (TextView) findViewById2;
            View findViewById3 = layout.findViewById(R.id.media_CardView);
            Intrinsics.checkExpressionValueIsNotNull(findViewById3, "layout.findViewById(R.id.media_CardView)");
            this.cardView = (CardView) findViewById3;
        }

        public final ImageView getImageView() {
            return this.imageView;
        }

        public final CardView getCardView() {
            return this.cardView;
        }

        public final TextView getTitleView() {
            return this.titleView;
        }
    }
}
