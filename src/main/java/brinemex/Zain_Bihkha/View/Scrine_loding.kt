/*
 * Start screen that shows a remote image clipped to a circle, places a banner ad, and wires three
 * buttons: one opens MainActivity_fav and two open store pages through ACTION_VIEW intents.
 * onCreate sets the layout first, because initAds and the click wiring look up views in it. The
 * back key is taken over so that it opens a confirmation dialog instead of closing the screen.
 * That dialog's buttons use DismissClickListener to stay and FinishClickListener to leave.
 */
package brinemex.Zain_Bihkha.View

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory

import com.android.volley.toolbox.Volley
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.doubleclick.PublisherAdRequest
import com.google.android.gms.ads.doubleclick.PublisherAdView

import brinemex.Zain_Bihkha.Fav.MainActivity_fav
import brinemex.Zain_Bihkha.R
import brinemex.Zain_Bihkha.data.AppConfig

class Scrine_loding : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scrine_clice)
        Volley.newRequestQueue(baseContext)

        initAds()

        Glide.with(this)
            .asBitmap()
            .load(AppConfig.imageUrl())
            .into(object : BitmapImageViewTarget(findViewById<ImageView>(R.id.image_scrine)) {
                // Glide calls this with the decoded bitmap; wrapping it in a RoundedBitmapDrawable
                // with setCircular(true) clips it to a circle before it replaces the image.
                override fun setResource(resource: Bitmap?) {
                    val circularBitmapDrawable = RoundedBitmapDrawableFactory.create(resources, resource)
                    circularBitmapDrawable.setCircular(true)
                    findViewById<ImageView>(R.id.image_scrine).setImageDrawable(
                        circularBitmapDrawable
                    )
                }
            })

        // Starts MainActivity_fav on top of this screen, which stays on the back stack.
        findViewById<View>(R.id.bu_songs).setOnClickListener {
            val i = Intent(this@Scrine_loding, MainActivity_fav::class.java)
            startActivity(i)
        }
        // The system chooses an app that can open the store address taken from AppConfig.
        findViewById<View>(R.id.bu_apstor).setOnClickListener {
            val uri = Uri.parse(AppConfig.storeUrl())
            val goStore = Intent(Intent.ACTION_VIEW, uri)

            startActivity(goStore)
        }
        // The address is built from this app's own package name, so it points to the installed
        // app's listing.
        findViewById<View>(R.id.bu_eva).setOnClickListener {
            val uri = Uri.parse(
                "https://play.google.com/store/apps/details?id=$packageName"
            )
            val goStore = Intent(Intent.ACTION_VIEW, uri)
            startActivity(goStore)
        }
    }

    private fun initAds() {
        val relativeLayout: RelativeLayout = findViewById(R.id.relativeLayoutAds)

        val adView = PublisherAdView(this)
        adView.setAdSizes(AdSize.BANNER)
        // The ad unit id is two AppConfig parts joined together.
        adView.adUnitId = AppConfig.adUnitPrefix() + AppConfig.adUnitSuffix()
        // The ad view goes into relativeLayoutAds before the ad is requested, so the banner fills
        // that spot once it loads.
        relativeLayout.addView(adView)
        val adRequest = PublisherAdRequest.Builder().build()
        adView.loadAd(adRequest)

    }

    /**
     * super is not called, so back never closes the activity directly; only the dialog's yes
     * button finishes it.
     */
    public override fun onBackPressed() {
        val context: Activity = this@Scrine_loding
            showExitDialog(context)
    }

    fun showExitDialog(activity: Activity) {
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Since the dialog is not cancelable, back presses and outside touches leave it open, and
        // only its two buttons close it.
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.dialog_onback)
        // A transparent window background lets the dialog_onback layout show without the default
        // dialog frame.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val btnYes = dialog.findViewById<Button>(R.id.btn_yes)
        val btnNo = dialog.findViewById<Button>(R.id.btn_no)
        btnNo.setOnClickListener(DismissClickListener(dialog))
        // Yes finishes the activity and then cancels the dialog; No only dismisses the dialog and
        // leaves the screen open.
        btnYes.setOnClickListener(FinishClickListener(activity, dialog))
        dialog.show()

    }



}
