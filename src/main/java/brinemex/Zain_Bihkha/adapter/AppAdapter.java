/*
 * RecyclerView adapter that shows each AppData entry as a circular icon and opens the entry's
 * store page when the icon is tapped. onCreateViewHolder inflates R.layout.appl_item, and
 * AppViewHolder finds the row's image view once. onBindViewHolder loads the entry's image as a
 * bitmap with Glide, wraps it in a circular RoundedBitmapDrawable, and sets a click listener that
 * builds a store link from the package name. The constructor stores the list itself, not a copy,
 * and the item count and every bind read that list.
 */
package brinemex.Zain_Bihkha.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import brinemex.Zain_Bihkha.R;
import brinemex.Zain_Bihkha.data.AppData;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class AppAdapter extends RecyclerView.Adapter<AppAdapter.AppViewHolder> {
    private final List<AppData> appData;
    private final Context context;

    public AppAdapter(List<AppData> list, Context context) {
        super();
        Intrinsics.checkParameterIsNotNull(list, "App_Data");
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.appData = list;
        this.context = context;
    }

    /**
     * Static accessor through which the anonymous target and the click listener reach the private
     * context.
     */
    public static final Context getContext(AppAdapter adapter) {
        return adapter.context;
    }

    @Override
    public int getItemCount() {
        return this.appData.size();
    }

    @Override
    public void onBindViewHolder(final AppViewHolder holder, int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        // position comes from RecyclerView and lies in 0 to getItemCount() - 1.
        final AppData app = this.appData.get(position);
        RequestBuilder<Bitmap> requestBuilder = Glide.with(context).asBitmap();
        requestBuilder.load(app.getImage());
        // The target subclass overrides setResource, so the view receives a circular drawable
        // instead of the raw bitmap.
        requestBuilder.into(new BitmapImageViewTarget(holder.getImageView()) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable create = RoundedBitmapDrawableFactory.create(AppAdapter.getContext(AppAdapter.this).getResources(), resource);
                Intrinsics.checkExpressionValueIsNotNull(create, "RoundedBitmapDrawableFac…ext.resources , resource)");
                // A circular drawable uses half the bitmap's shorter side as its radius; for
                // example, a 96x120 bitmap gets radius 48.
                create.setCircular(true);
                holder.getImageView().setImageDrawable(create);
            }
        });
        holder.getImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Builds the details link from the package name; for example, package a.b gives
                // the link ending in ?id=a.b. Any app that handles ACTION_VIEW for that link can
                // open it.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + app.getPackageName()));
                // Needed when the stored context is not an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppAdapter.getContext(AppAdapter.this).startActivity(intent);
            }
        });
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.appl_item, parent, false);
        Intrinsics.checkExpressionValueIsNotNull(view, "hitem");
        return new AppViewHolder(view);
    }

    /**
     * Finds R.id.imageView2 once per holder, so binds reuse the view instead of searching the
     * layout again.
     */
    public final class AppViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imageView;

        public AppViewHolder(View layout) {
            super(layout);
            Intrinsics.checkParameterIsNotNull(layout, "layout");
            View findViewById = layout.findViewById(R.id.imageView2);
            Intrinsics.checkExpressionValueIsNotNull(findViewById, "layout.findViewById(R.id.imageView2)");
            this.imageView = (ImageView) findViewById;
        }

        public final ImageView getImageView() {
            return this.imageView;
        }
    }
}
