/*
 * Robolectric tests of the media tab of MainActivity_fav and of the photo grid's failure path.
 * Feeds come from the directory named by the feeds.root system property, which some tests point at
 * a temporary folder of their own JSON files. The value seen when the test object is built is put
 * back after every test. The tests cover the tab labels, the media list with its ad rows, the apps
 * row, malformed feeds, loads that finish after the screen is gone, and a failed photo request.
 */
package brinemex.Zain_Bihkha

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.graphics.drawable.RoundedBitmapDrawable
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentManager.FragmentLifecycleCallbacks
import androidx.recyclerview.widget.RecyclerView
import brinemex.Zain_Bihkha.Fav.FavoriteFragment
import brinemex.Zain_Bihkha.Fav.MediaFragment
import brinemex.Zain_Bihkha.data.MediaData
import brinemex.Zain_Bihkha.View.Photo_recyclerView
import com.google.android.gms.ads.doubleclick.PublisherAdView
import com.google.android.material.tabs.TabLayout
import data.local.database.sqlite.favorites.helper.SongLoader
import feeds.FeedServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import java.io.File
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
class MediaTabTest {
    /**
     * Read once per test instance, before any test changes it.
     */
    private val feeds = System.getProperty("feeds.root")

    @Before
    fun serveFeeds() = FeedServer.start()

    @After
    fun restoreFeeds() {
        System.setProperty("feeds.root", feeds)
    }

    @Test
    fun mediaTabShowsTabsMediaWithAdRowsAndTheAppsRow() {
        val main = openMediaTab()
        val tabs = main.findViewById<TabLayout>(R.id.tabs)
        for ((i, tab) in listOf(R.string.text19 to R.drawable.ic_library_music_black_24dp,
                R.string.text18 to R.drawable.ic_favorite_black_24dp).withIndex()) {
            val label = tabs.getTabAt(i)!!.customView as TextView
            assertEquals(main.getString(tab.first), label.text)
            // compoundDrawables[1] is the top drawable, so each tab shows its icon above its
            // label.
            assertEquals(tab.second, shadowOf(label.compoundDrawables[1]).createdFromResId)
        }

        val media = main.findViewById<RecyclerView>(R.id.media_RecyclerView)
        // Worked count: twelve tracks plus ad rows at positions 0 and 10 give 14 items, so Track 1
        // is at position 1 and Track 10 at position 11.
        assertEquals(14, media.adapter!!.itemCount)
        assertEquals(listOf(0, 10), MediaFragment.mediaList.indices.filter { MediaFragment.mediaList[it].type == 2 })
        // View type 2 builds the ad row, whose first child is the ad view; type 1 builds a track
        // row.
        val ad = media.adapter!!.createViewHolder(media, 2)
        assertTrue((ad.itemView as RelativeLayout).getChildAt(0) is PublisherAdView)
        val row = media.adapter!!.createViewHolder(media, 1)
        media.adapter!!.bindViewHolder(row, 1)
        assertEquals("Track 1", row.itemView.findViewById<TextView>(R.id.textView2).text)

        val apps = main.findViewById<RecyclerView>(R.id.appl_RecyclerView)
        idleUntil("the apps feed") { apps.adapter?.itemCount == 2 }
        val app = apps.adapter!!.createViewHolder(apps, 0)
        // Position 1 is the second app of the feed; tapping its icon opens the store page named in
        // the Intent data.
        apps.adapter!!.bindViewHolder(app, 1)
        val icon = app.itemView.findViewById<ImageView>(R.id.imageView2)
        idleUntil("the app icon") { icon.drawable is RoundedBitmapDrawable }
        icon.performClick()
        nextStarted()!!.let {
            assertEquals(Intent.ACTION_VIEW, it.action)
            assertEquals("https://play.google.com/store/apps/details?id=com.example.quran", it.dataString)
        }
    }

    @Test
    fun feedsWithoutTheExpectedKeysLeaveTheScreenAliveWithoutLists() {
        val dir = Files.createTempDirectory("feeds").toFile()
        // One media entry with no URLs and an empty apps list; neither list gets an adapter, and
        // the activity keeps running.
        File(dir, "media.json").writeText("""{"media": [{"name": "no urls"}]}""")
        File(dir, "apps.json").writeText("""{"apps": []}""")
        System.setProperty("feeds.root", dir.path)
        val main = Robolectric.buildActivity(brinemex.Zain_Bihkha.Fav.MainActivity_fav::class.java).setup().get()
        idleUntil("the dialogs to close") { ShadowDialog.getShownDialogs().none { it.isShowing } }
        // A real pause, then a looper idle, so that results still in flight from the loads reach
        // the main thread before the checks.
        Thread.sleep(500)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertNull(main.findViewById<RecyclerView>(R.id.media_RecyclerView).adapter)
        assertNull(main.findViewById<RecyclerView>(R.id.appl_RecyclerView).adapter)
        assertFalse(main.isFinishing)
    }

    @Test
    fun loadsEndingAfterTheUserLeftAreDroppedQuietly() {
        SongLoader(RuntimeEnvironment.getApplication()).addFavorite(MediaData().apply { title = "Fav"; url = "" })
        val controller = Robolectric.buildActivity(brinemex.Zain_Bihkha.Fav.MainActivity_fav::class.java).create()
        // The user leaves as soon as the media tab has asked for its feeds.
        controller.get().supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentLifecycleCallbacks() {
            override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, state: Bundle?) {
                // Posted rather than run inline, so the teardown happens after the fragment
                // callback returns.
                if (f is MediaFragment) Handler(Looper.getMainLooper()).post { controller.pause().stop().destroy() }
            }
        }, false)
        controller.start().postCreate(null).resume().visible()
        // The loads still fill the static lists after the activity is destroyed, and none of them
        // crashes the test.
        idleUntil("the feeds and favourites") {
            MediaFragment.mediaList.size == 14 && MediaFragment.appList.size == 2 && FavoriteFragment.favoriteList.size == 1
        }
        assertTrue(controller.get().isDestroyed)
    }

    @Test
    fun aFailedPhotoRequestHidesTheProgressDialog() {
        // An empty folder makes the photos request fail; the progress dialog must still close, and
        // the grid must keep no adapter.
        System.setProperty("feeds.root", Files.createTempDirectory("empty").toString())
        val photos = Robolectric.buildActivity(Photo_recyclerView::class.java).setup().get()
        val dialog = ShadowDialog.getLatestDialog() as android.app.ProgressDialog
        idleUntil("the dialog to close") { !dialog.isShowing }
        assertNull(photos.findViewById<RecyclerView>(R.id.recycler_view).adapter)
    }
}
