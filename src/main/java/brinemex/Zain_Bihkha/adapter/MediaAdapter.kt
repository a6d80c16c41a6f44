/*
 * Feeds a RecyclerView from a list of MediaData, showing each entry either as a media card or as a
 * banner ad slot according to its getType value. Media cards get the title and a circular image
 * loaded with Glide, and a tap opens Media_Activity with the item's title, URL and position. Ad
 * slots load their banner only once, when the holder is created, using identifiers read from
 * AppConfig, so AppConfig must be filled before the first ad row is created.
 */
package brinemex.Zain_Bihkha.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.google.android.gms.ads.doubleclick.PublisherAdRequest
import com.google.android.gms.ads.doubleclick.PublisherAdView

import brinemex.Zain_Bihkha.R
import brinemex.Zain_Bihkha.View.Media_Activity
import brinemex.Zain_Bihkha.data.AppConfig
import brinemex.Zain_Bihkha.data.MediaData

import java.util.ArrayList

class MediaAdapter (son_data: ArrayList<MediaData>, context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The list is held by reference; its order defines the positions and view types the adapter
     * reports.
     */
    private val items = son_data
    private var context: Context = context
    /**
     * Holds only the most recently created Facebook banner; each AdViewHolder that takes that path
     * replaces it.
     */
    private var adView: AdView? = null

    override fun getItemCount(): Int {
        return  items.size
    }

    override fun getItemViewType(position: Int): Int {
        // The value returned here selects the layout in onCreateViewHolder, so it must be 1 or 2.
        return items[position].getType()
    }

    // View type 1 is a media item, 2 is a banner ad
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        var viewHolder: RecyclerView.ViewHolder? = null
        val inflater = LayoutInflater.from(parent.context)
        when (viewType) {

            1 -> {
                val view = inflater.inflate(R.layout.media_item, parent, false)
                viewHolder = MediaViewHolder(
                    view
                )
            }

            2 -> {
                val view2 = inflater.inflate(R.layout.media_item_ads, parent, false)
                viewHolder = AdViewHolder(
                    view2
                )
            }
        }
        // Any view type other than 1 or 2 leaves viewHolder null, and this throws
        // NullPointerException.
        return viewHolder!!
    }



    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {


        // Ad rows (type 2) need nothing on bind because their banner is set up in AdViewHolder's
        // init.
        when (holder.itemViewType) {
            1 ->{
                val mediaHolder = holder as MediaViewHolder
                val mediaData = items[position]



                mediaHolder.titleView.text = mediaData.getTitle()

                val requestBuilder = Glide.with(context)
                    .asBitmap()
                requestBuilder.load(mediaData.getImageUrl())
                // The custom target overrides the default bitmap assignment so the image is shown
                // clipped to a circle.
                requestBuilder.into(object : BitmapImageViewTarget(mediaHolder.imageView) {

                    override fun setResource(resource: Bitmap?) {
                        val circularBitmapDrawable =
                            RoundedBitmapDrawableFactory.create(context.resources, resource)
                        circularBitmapDrawable.setCircular(true)
                        mediaHolder.imageView.setImageDrawable(circularBitmapDrawable)
                    }
                })

                // position is captured at bind time, and the listener reads items at that index
                // when the card is tapped.
                mediaHolder.cardView.setOnClickListener(View.OnClickListener {
                    val intent = Intent(context, Media_Activity::class.java)

                    intent.putExtra("mediaTitel", items[position].getTitle())
                    intent.putExtra("mediaUrl", items[position].getUrl())
                    intent.putExtra("position", position)
                    // The adapter's context may not be an Activity, and starting an activity from
                    // a non-Activity context requires this flag.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    context.startActivity(intent)

                })

            }


        }

    }

    /**
     * Looks up its three views once per inflated media_item layout so binding does not search for
     * them again.
     */
    inner class MediaViewHolder(layout: View) : RecyclerView.ViewHolder(layout){


        val imageView : ImageView = layout.findViewById(R.id.imageView2)
        val titleView : TextView = layout.findViewById(R.id.textView2)
        val cardView : CardView = layout.findViewById(R.id.media_CardView)



    }
    inner class AdViewHolder(layout2: View) : RecyclerView.ViewHolder(layout2) {


        init {

            // Chooses between the AdMob banner and the Facebook banner
            if (AppConfig.adNetwork().contains("")) {

                val adLibmobile =
                    layout2.findViewById<RelativeLayout>(R.id.relativeLayout)
                // Built with the adapter's context and added to the row's RelativeLayout before
                // loading; its unit id is the prefix plus the banner id, for example ca-app-pub-X/
                // followed by the bannerUnitId value.
                val adViewmobile = PublisherAdView(context)
                adViewmobile.setAdSizes(com.google.android.gms.ads.AdSize.BANNER)
                adViewmobile.setAdUnitId(AppConfig.adUnitPrefix() + AppConfig.bannerUnitId())
                adLibmobile.addView(adViewmobile)
                val adRequest = PublisherAdRequest.Builder().build()
                adViewmobile.loadAd(adRequest)

            } else {
                // Stored in the shared field, then added to the container and loaded; the !!
                // relies on the assignment made here.
                adView = AdView(context, AppConfig.facebookBannerId(), AdSize.BANNER_HEIGHT_50)
                val adContainer = layout2.findViewById<RelativeLayout>(R.id.relativeLayout)
                adContainer.addView(adView)
                adView!!.loadAd()
            }


        }
    }
}
