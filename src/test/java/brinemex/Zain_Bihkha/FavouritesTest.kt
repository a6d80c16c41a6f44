/*
 * Robolectric tests of the favourites tab of MainActivity_fav, the Media_Activity_Fav player it
 * opens, and SongLoader itself. Each test writes rows through one SongLoader on the application
 * context, which opens the same favorites.db the screens read. It then builds the activity, drives
 * it through views, clicks and listener calls, and advances the main looper so that posted work
 * runs. Waits on loads go through idleUntil with a condition, such as no dialog still showing or
 * the thumbnails decoded.
 */
package brinemex.Zain_Bihkha

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.core.graphics.drawable.RoundedBitmapDrawable
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import brinemex.Zain_Bihkha.Fav.FavoriteFragment
import brinemex.Zain_Bihkha.Fav.MainActivity_fav
import brinemex.Zain_Bihkha.View.Media_Activity_Fav
import brinemex.Zain_Bihkha.View.activuty_never
import brinemex.Zain_Bihkha.data.MediaData
import brinemex.Zain_Bihkha.prefs.PrefsManager
import data.local.database.sqlite.favorites.helper.SongLoader
import feeds.FeedServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaPlayer.State
import org.robolectric.shadows.ShadowPausedAsyncTask
import org.robolectric.shadows.util.DataSource
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class FavouritesTest {
    /**
     * Created on the application context, so the rows added here before an activity is built are
     * the rows that activity loads.
     */
    private val songs = SongLoader(RuntimeEnvironment.getApplication())

    @Before
    fun serveFeeds() = FeedServer.start()

    /**
     * Title, thumbnail and media URL all carry n, so a row read back can be matched to its input;
     * id is left at 0 for every favourite.
     */
    private fun favourite(n: Int) = MediaData().apply {
        title = "Fav $n"
        imageUrl = "https://content.example/img/thumb$n.png"
        url = "https://content.example/media/fav$n.mp3"
    }

    private fun openFavouritesTab(): MainActivity_fav {
        val main = Robolectric.buildActivity(MainActivity_fav::class.java).setup().get()
        // Page 1 of the pager holds the favourites list; the wait ends once no dialog is still
        // showing.
        main.findViewById<ViewPager>(R.id.viewpager).currentItem = 1
        idleUntil("the favourites") { noDialogShowing() }
        return main
    }

    private fun MainActivity_fav.favourites() = findViewById<RecyclerView>(R.id.recycler_view1)

    private fun MainActivity_fav.pullToRefresh(): SwipeRefreshLayout {
        val swipe = findViewById<SwipeRefreshLayout>(R.id.swipe_container)
        // What the pull gesture ends in: the spinner's animation that calls this does not run here.
        val pulled = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        // Set before the listener is called, so the later isRefreshing check shows that the reload
        // turned the spinner off.
        swipe.isRefreshing = true
        (pulled.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // Runs what the reload posted to the main thread before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle()
        return swipe
    }

    @Test
    fun theFavouritesTabListsTheStoredTracksAndReloads() {
        songs.addFavorite(favourite(1))
        songs.addFavorite(favourite(2))
        val main = openFavouritesTab()
        val list = main.favourites()
        assertEquals(View.VISIBLE, list.visibility)
        assertEquals(View.GONE, main.findViewById<TextView>(R.id.textView).visibility)
        // Rows come back in insertion order, so position 1 is the second favourite added.
        val row = list.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("Fav 2", row.findViewById<TextView>(R.id.textView2).text)
        // Thumbnails are fetched apart from the list; a RoundedBitmapDrawable in a row's image
        // marks that fetch as done.
        idleUntil("the thumbnails") {
            (0..1).all { list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<ImageView>(R.id.imageView2).drawable is RoundedBitmapDrawable }
        }

        // Added after the list loaded, Fav 3 can only appear through the pull, and it lands at
        // position 2, after the first two.
        songs.addFavorite(favourite(3))
        val swipe = main.pullToRefresh()
        assertEquals("Fav 3", (list.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<TextView>(R.id.textView2)).text)
        assertFalse(swipe.isRefreshing)
    }

    @Test
    fun comingBackReloadsAndNoFavouritesShowsTheText() {
        val controller = Robolectric.buildActivity(MainActivity_fav::class.java).setup()
        val main = controller.get()
        main.findViewById<ViewPager>(R.id.viewpager).currentItem = 1
        idleUntil("the favourites") { noDialogShowing() }
        assertEquals(View.VISIBLE, main.findViewById<TextView>(R.id.textView).visibility)
        assertEquals(View.GONE, main.favourites().visibility)

        songs.addFavorite(favourite(1))
        // Pausing and resuming is enough to reload from the database;
        // FavoriteFragment.favoriteList then holds just the new row.
        controller.pause().resume()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("Fav 1"), FavoriteFragment.favoriteList.map { it.title })
        assertEquals(View.VISIBLE, main.favourites().visibility)
        assertEquals(View.GONE, main.findViewById<TextView>(R.id.textView).visibility)
        val row = main.favourites().findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Fav 1", row.findViewById<TextView>(R.id.textView2).text)

        // Deleting by title removes the only row, so the pull leaves the list empty and brings the
        // text back.
        songs.deleteRow("favorites", "title", "Fav 1")
        main.pullToRefresh()
        assertEquals(View.VISIBLE, main.findViewById<TextView>(R.id.textView).visibility)
    }

    @Test
    fun theFirstLoadChangesTheShownListOnlyOnTheMainThread() {
        songs.addFavorite(favourite(1))
        val loads = mutableListOf<Runnable>()
        // AsyncTask work is collected instead of run, so the test chooses the thread it runs on.
        ShadowPausedAsyncTask.overrideExecutor { loads += it }
        val main = Robolectric.buildActivity(MainActivity_fav::class.java).setup().get()
        // The loads run on another thread and finish before the check, yet the shown list still
        // has 0 items until the main looper runs what they posted.
        Thread { loads.forEach { it.run() } }.apply { start() }.join()
        assertEquals(0, main.favourites().adapter!!.itemCount)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, main.favourites().adapter!!.itemCount)
    }

    @Test
    fun aTappedFavouritePlaysMovesWithinTheFavouritesAndItsHeartRemovesAndAdds() {
        (1..3).forEach { songs.addFavorite(favourite(it)) }
        val main = openFavouritesTab()
        playableMedia()
        tapRow(main.favourites(), 1)
        val player: Media_Activity_Fav = open(nextStarted()!!)
        val title = player.findViewById<TextView>(R.id.t_textView)
        assertEquals("Fav 2", title.text)
        assertEquals(DataSource.toDataSource("https://content.example/media/fav2.mp3"), device.dataSource)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertEquals(State.STARTED, device.state)

        val titles = mutableListOf<CharSequence>()
        // Worked trace from Fav 2 of three: next gives Fav 3, next again stays on the last row,
        // then previous three times gives Fav 2, Fav 1, and Fav 1 again at the first row.
        for (button in listOf(R.id.but_next, R.id.but_next, R.id.but_previous, R.id.but_previous, R.id.but_previous)) {
            player.findViewById<ImageButton>(button).performClick()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            titles += title.text
        }
        assertEquals(listOf("Fav 3", "Fav 3", "Fav 2", "Fav 1", "Fav 1"), titles.map { it.toString() })

        val heart = player.findViewById<ImageButton>(R.id.fav_image)
        // The heart starts red because the playing track, Fav 1 after the moves above, is stored.
        assertEquals(R.drawable.ic_favorite_red_24dp, shadowOf(heart.drawable).createdFromResId)
        heart.performClick()
        assertEquals(R.drawable.ic_favorite_black_24dp, shadowOf(heart.drawable).createdFromResId)
        assertEquals(listOf("Fav 2", "Fav 3"), songs.loadSongs().map { it.title })
        // Adding Fav 1 back gives it a new key, so it now loads last, still with its thumbnail.
        heart.performClick()
        assertEquals(R.drawable.ic_favorite_red_24dp, shadowOf(heart.drawable).createdFromResId)
        assertEquals(listOf("Fav 2", "Fav 3", "Fav 1"), songs.loadSongs().map { it.title })
        assertEquals("https://content.example/img/thumb1.png", songs.loadSongs().last().imageUrl)
    }

    @Test
    fun theFavouritesPlayerCountsAdsAndTheRedTargetBans() {
        songs.addFavorite(favourite(1))
        val main = openFavouritesTab()
        playableMedia()
        tapRow(main.favourites(), 0)
        val player: Media_Activity_Fav = open(nextStarted()!!)
        player.interstitialAd.adListener.onAdClosed()
        player.interstitialAd.adListener.onAdLeftApplication()
        assertEquals("1", player.findViewById<TextView>(R.id.text_vier).text)
        assertEquals("0", player.findViewById<TextView>(R.id.text_roge).text)

        // Thirty more closes reach the red target: the player opens activuty_never and
        // PrefsManager turns inactive, and a new player built from the same Intent redirects again
        // and finishes at once.
        repeat(30) { player.interstitialAd.adListener.onAdClosed() }
        assertEquals(activuty_never::class.java.name, nextStarted()!!.component!!.className)
        assertFalse(PrefsManager(player).isActive)
        val again = Robolectric.buildActivity(Media_Activity_Fav::class.java, player.intent).setup().get()
        assertEquals(activuty_never::class.java.name, nextStarted()!!.component!!.className)
        assertTrue(again.isFinishing)
    }

    /** With one stored favourite, taps media row 1 and the favourite: the Intents of both players. */
    private fun bothPlayers(): List<Intent> {
        songs.addFavorite(favourite(1))
        val main = openMediaTab()
        // The tap below needs the favourites already loaded; the media row is tapped first, so its
        // Intent comes first.
        idleUntil("the favourites") { FavoriteFragment.favoriteList.size == 1 }
        playableMedia()
        tapRow(main.findViewById(R.id.media_RecyclerView), 1)
        tapRow(main.favourites(), 0)
        return listOf(nextStarted()!!, nextStarted()!!)
    }

    @Test
    fun theSavedPhotoShowsBehindBothPlayers() {
        brinemex.Zain_Bihkha.prefs.PrefsHelper().setBackgroundUrl(RuntimeEnvironment.getApplication(),
            "https://content.example/img/photo2.png")
        // Each player must load the saved photo into its background view, and the test fails if
        // either view never gets a drawable.
        for (intent in bothPlayers()) {
            val background = open<Activity>(intent).findViewById<ImageView>(R.id.layout_background)
            idleUntil("the background") { background.drawable != null }
        }
    }

    @Test
    fun bothPlayersStopTheirProgressLoopWhenDestroyed() {
        for (intent in bothPlayers()) {
            val player = launch<Activity>(intent)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            assertEquals(State.STARTED, device.state)
            // As on a device, a released player throws when asked for its duration.
            device.invalidStateBehavior = ShadowMediaPlayer.InvalidStateBehavior.EMULATE
            // With EMULATE set, a progress loop still running after destroy would throw within the
            // next 200 ms and fail the test.
            player.destroy()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        }
    }

    @Test
    fun songLoaderAddsDeletesByColumnValueAndLoadsInOrder() {
        // Worked case: Fav 1 is stored twice, deleting the absent Fav 9 changes nothing, and
        // deleting Fav 1 removes both copies, leaving Fav 2 with each field read back.
        songs.addFavorite(favourite(1))
        songs.addFavorite(favourite(2))
        songs.addFavorite(favourite(1))
        songs.deleteRow("favorites", "title", "Fav 9")
        assertEquals(listOf("Fav 1", "Fav 2", "Fav 1"), songs.loadSongs().map { it.title })
        songs.deleteRow("favorites", "title", "Fav 1")
        val left = songs.loadSongs().single()
        assertEquals("https://content.example/img/thumb2.png", left.imageUrl)
        assertEquals("https://content.example/media/fav2.mp3", left.url)
        assertEquals("Fav 2", left.title)
    }
}

private fun noDialogShowing() = ShadowDialog.getShownDialogs().none { it.isShowing }
