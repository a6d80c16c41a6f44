/*
 * Robolectric tests of the app's start. They cover Splash_Scrine reading the config into AppConfig
 * and opening Scrine_loding after five seconds, the same screen stopping at a dialog when there is
 * no network, and the activuty_never screen staying open.
 */
package brinemex.Zain_Bihkha

import android.content.Context
import android.content.DialogInterface
import android.net.ConnectivityManager
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import brinemex.Zain_Bihkha.View.Scrine_loding
import brinemex.Zain_Bihkha.View.Splash_Scrine
import brinemex.Zain_Bihkha.View.activuty_never
import brinemex.Zain_Bihkha.data.AppConfig
import feeds.FeedServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LaunchTest {

    @Before
    fun serveFeeds() = FeedServer.start()

    @Test
    fun withNetworkTheStartScreenOpensAfterFiveSecondsWithTheConfigRead() {
        // AppConfig keeps static values, so storeUrl is cleared first, and the wait below can then
        // only end on a value read in this test.
        AppConfig.setStoreUrl("")
        val splash = Robolectric.buildActivity(Splash_Scrine::class.java).setup().get()
        idleUntil("config") { AppConfig.storeUrl() == "https://store.example/apps" }
        assertEquals("ca-app-pub-3940256099942544/", AppConfig.adUnitPrefix())
        assertEquals("6300978111", AppConfig.bannerUnitId())
        assertEquals("https://content.example/img/logo.png", AppConfig.imageUrl())

        // Worked timing: 4000 ms in, nothing has started; 1000 ms more reaches five seconds, when
        // Scrine_loding starts and the splash finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000))
        assertNull(nextStarted())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        assertEquals(Scrine_loding::class.java.name, nextStarted()!!.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun withoutNetworkADialogClosesTheApp() {
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)
        // A null active network is the no-network case.
        shadowOf(connectivity as ConnectivityManager).setActiveNetworkInfo(null)
        val splash = Robolectric.buildActivity(Splash_Scrine::class.java).setup().get()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val app = RuntimeEnvironment.getApplication()
        assertEquals(app.getString(R.string.text11), dialog.findViewById<TextView>(android.R.id.message)!!.text)
        assertEquals(app.getString(R.string.text10), dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text)
        // Six seconds pass, beyond the five-second start, yet with no network nothing starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        assertNull(nextStarted())

        val close = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
        assertEquals(app.getString(R.string.text12), close.text)
        // The positive button ends the app by finishing the splash.
        close.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(splash.isFinishing)
    }

    @Test
    fun theNeverScreenShowsItsLayout() {
        val never = Robolectric.buildActivity(activuty_never::class.java).setup().get()
        val content = never.findViewById<android.view.ViewGroup>(android.R.id.content)
        assertTrue(content.getChildAt(0) is android.widget.FrameLayout)
        assertTrue(!never.isFinishing)
    }
}
