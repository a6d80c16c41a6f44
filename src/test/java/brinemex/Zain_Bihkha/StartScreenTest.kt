/*
 * Drives the start screen under Robolectric from setup to exit. The feed server and the AppConfig
 * values are set before the Activity is built, so the banner and the image that the screen makes
 * already use them. The test then checks the banner's unit, the round image loaded from the config
 * URL, the Intent each button starts, and the confirm dialog on back. Each click is checked with
 * nextStarted() before the next click, since that call hands out started Intents one at a time,
 * oldest first.
 */
package brinemex.Zain_Bihkha

import android.content.Intent
import android.graphics.Rect
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.graphics.drawable.RoundedBitmapDrawable
import brinemex.Zain_Bihkha.Fav.MainActivity_fav
import brinemex.Zain_Bihkha.View.Scrine_loding
import brinemex.Zain_Bihkha.data.AppConfig
import com.google.android.gms.ads.doubleclick.PublisherAdView
import feeds.FeedServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class StartScreenTest {

    @Test
    fun startScreenShowsBannerAndRoundImageAndOpensSongsStoreRateAndAsksOnBack() {
        FeedServer.start()
        AppConfig.setImageUrl("https://content.example/img/logo.png")
        AppConfig.setStoreUrl("https://store.example/apps")
        AppConfig.setAdUnitPrefix("ca-app-pub-1/")
        AppConfig.setAdUnitSuffix("2")
        val screen = Robolectric.buildActivity(Scrine_loding::class.java).setup().get()
        // Laid out below the action bar, the buttons are on screen.
        assertTrue(screen.findViewById<Button>(R.id.bu_songs).getGlobalVisibleRect(Rect()))
        val banner = screen.findViewById<RelativeLayout>(R.id.relativeLayoutAds).getChildAt(0) as PublisherAdView
        // The unit id is the prefix and suffix joined: "ca-app-pub-1/" and "2" give
        // "ca-app-pub-1/2".
        assertEquals("ca-app-pub-1/2", banner.adUnitId)
        val image = screen.findViewById<ImageView>(R.id.image_scrine)
        // The image arrives from another thread, so the main looper is pumped until it is set,
        // failing after 20 seconds.
        idleUntil("the config's image") { image.drawable is RoundedBitmapDrawable }
        assertTrue((image.drawable as RoundedBitmapDrawable).isCircular)

        screen.findViewById<Button>(R.id.bu_songs).performClick()
        assertEquals(MainActivity_fav::class.java.name, nextStarted()!!.component!!.className)
        screen.findViewById<Button>(R.id.bu_apstor).performClick()
        nextStarted()!!.let {
            assertEquals(Intent.ACTION_VIEW, it.action)
            assertEquals("https://store.example/apps", it.dataString)
        }
        screen.findViewById<Button>(R.id.bu_eva).performClick()
        // The rate button opens the Play page of the app's own package, not the store URL from the
        // config.
        assertEquals("https://play.google.com/store/apps/details?id=brinemex.Zain_Bihkha", nextStarted()!!.dataString)

        screen.onBackPressed()
        val ask = ShadowDialog.getLatestDialog()
        // No closes the dialog and leaves the screen running. The second back press opens a new
        // dialog, and getLatestDialog returns that one.
        ask.findViewById<Button>(R.id.btn_no).performClick()
        assertFalse(ask.isShowing)
        assertFalse(screen.isFinishing)
        screen.onBackPressed()
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btn_yes).performClick()
        assertTrue(screen.isFinishing)
    }
}
