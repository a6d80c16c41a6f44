/*
 * Robolectric tests of the media player, Media_Activity, opened from a row of the media tab, with
 * some checks also run on Media_Activity_Fav. The tests follow the playing track through play and
 * pause, seeking on the arc, volume, the end of a track, next and previous across ad rows, the
 * heart, and the ad counters with their ban. They also check the time and progress helpers on
 * their own. Playback state is read from the shadowed media player through device, and time moves
 * only when the main looper is advanced.
 */
package brinemex.Zain_Bihkha

import android.content.Context
import android.graphics.Rect
import android.media.AudioManager
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import brinemex.Zain_Bihkha.Fav.MediaFragment
import brinemex.Zain_Bihkha.View.Media_Activity
import brinemex.Zain_Bihkha.View.Media_Activity_Fav
import brinemex.Zain_Bihkha.View.activuty_never
import brinemex.Zain_Bihkha.prefs.PrefsManager
import com.triggertrap.seekarc.SeekArc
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer.State
import org.robolectric.shadows.util.DataSource
import java.nio.file.Files
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PlayerTest {

    @Before
    fun serveFeeds() = FeedServer.start()

    private fun Media_Activity.title() = findViewById<TextView>(R.id.t_textView).text.toString()

    /**
     * Clicks a control and lets 200 ms of main-thread time pass, so that its effect is visible.
     */
    private fun Media_Activity.tap(id: Int) {
        findViewById<ImageButton>(id).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
    }

    private fun playing() = device.dataSource

    private fun icon(view: ImageView) = shadowOf(view.drawable).createdFromResId

    @Test
    fun aTappedRowPlaysAndTheControlsFollowIt() {
        // Worked numbers: Track 1 lasts one minute, so after the 3.2 s idled here the clock reads
        // 0:03 and the arc reads 5, from 3200 times 100 / 60000 = 5.3 rounded down.
        val player = openPlayer(openMediaTab(), 1)
        assertEquals("Track 1", player.title())
        assertEquals(DataSource.toDataSource("https://content.example/media/track1.mp3"), playing())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3200))
        assertEquals(State.STARTED, device.state)
        // Laid out below the action bar, the controls are on screen.
        for (id in listOf(R.id.but_play, R.id.volumeSeekbar)) {
            assertTrue(player.findViewById<View>(id).getGlobalVisibleRect(Rect()))
        }
        assertTrue(player.findViewById<ImageButton>(R.id.but_next).isEnabled)
        assertEquals("1:00", player.findViewById<TextView>(R.id.textViewtime2a).text)
        assertEquals("0:03", player.findViewById<TextView>(R.id.textViewtime1a).text)
        assertEquals(5, player.seekArc.progress)

        // The same button toggles pause and play, and its icon shows what the next tap will do.
        val play = player.findViewById<ImageButton>(R.id.but_play)
        player.tap(R.id.but_play)
        assertEquals(State.PAUSED, device.state)
        assertEquals(R.drawable.ic_play_circle_filled_black_24dp, icon(play))
        player.tap(R.id.but_play)
        assertEquals(State.STARTED, device.state)
        assertEquals(R.drawable.ic_pause_circle_filled_black_24dp, icon(play))

        // A drag to three o'clock is a quarter of the track.
        val arc = player.findViewById<SeekArc>(R.id.seekArca)
        val now = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            arc.dispatchTouchEvent(MotionEvent.obtain(now, now, action, arc.width.toFloat(), arc.height / 2f, 0))
        }
        shadowOf(Looper.getMainLooper()).idle()
        // Worked case: three o'clock is 25 percent of the arc, and 25 percent of 60 000 ms is 15
        // 000 ms.
        assertEquals(15_000, device.currentPositionRaw)

        // Setting the bar's progress drives the music stream volume and the number shown beside
        // it.
        player.findViewById<SeekBar>(R.id.volumeSeekbar).progress = 5
        val audio = player.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC))
        assertEquals("5", player.findViewById<TextView>(R.id.volume_TextView).text)

        // The track ends and the next one plays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(46))
        assertEquals("Track 2", player.title())
        assertEquals(DataSource.toDataSource("https://content.example/media/track2.mp3"), playing())

        player.onBackPressed()
        assertEquals(State.STOPPED, device.state)
        assertTrue(player.isFinishing)
    }

    @Test
    fun nextAndPreviousMoveThroughTheListAndAnAdRowPlaysTheTrackAfterIt() {
        val player = openPlayer(openMediaTab(), 9)
        val titles = mutableListOf(player.title())
        repeat(5) {
            player.tap(R.id.but_next)
            titles += player.title()
        }
        assertEquals(listOf("Track 9", "Track 10", "Track 11", "Track 12", "Track 12", "Track 12"), titles)
        assertEquals(DataSource.toDataSource("https://content.example/media/track12.mp3"), playing())
        player.tap(R.id.but_previous)
        player.tap(R.id.but_previous)
        assertEquals("Track 10", player.title())
    }

    @Test
    fun aTrackEndingBeforeAnAdRowPlaysOnThroughItAndPreviousGoesBack() {
        val player = openPlayer(openMediaTab(), 9)
        // 61 s outlasts Track 9, so play moves on across the ad row to Track 10, and previous then
        // skips that ad row back to Track 9.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        assertEquals("Track 10", player.title())
        assertEquals(DataSource.toDataSource("https://content.example/media/track10.mp3"), playing())
        player.tap(R.id.but_previous)
        assertEquals("Track 9", player.title())
        assertEquals(DataSource.toDataSource("https://content.example/media/track9.mp3"), playing())
    }

    /** Opens row 9 of a media feed of [count] tracks. */
    private fun openRow9Of(count: Int): Media_Activity {
        val feed = Files.createTempDirectory("feeds")
        val tracks = (1..count).joinToString(",") {
            """{"imageurl": "", "name": "Track $it", "uel": "https://content.example/media/track$it.mp3"}"""
        }
        Files.write(feed.resolve("media.json"), """{"media": [$tracks]}""".toByteArray())
        // setProperty returns the old value, which the finally block puts back even if opening
        // fails; by then the player has already been opened on the temporary feed.
        val root = System.setProperty("feeds.root", feed.toString())
        try {
            return openPlayer(openMediaTab(), 9)
        } finally {
            System.setProperty("feeds.root", root)
        }
    }

    @Test
    fun nextOntoAnAdRowThatEndsTheListShowsText3AndLeaves() {
        // Nine tracks: the list ends on the ad row at 10.
        val player = openRow9Of(9)
        // Nine tracks make 11 rows: an ad at 0, tracks at 1 to 9, and an ad at 10.
        assertEquals(11, MediaFragment.mediaList.size)
        player.tap(R.id.but_next)
        assertEquals(player.getString(R.string.text3), player.title())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertTrue(player.isFinishing)
    }

    @Test
    fun nextFromAnAdRowWhoseTrackEndsTheListKeepsPlayingIt() {
        // Ten tracks: the ad row at 10 plays Track 10, the last row.
        val player = openRow9Of(10)
        // Ten tracks make 12 rows; after the ad row at 10, Track 10 sits at 11, and the second
        // next finds no row past it.
        assertEquals(12, MediaFragment.mediaList.size)
        player.tap(R.id.but_next)
        player.tap(R.id.but_next)
        assertEquals("Track 10", player.title())
        assertEquals(DataSource.toDataSource("https://content.example/media/track10.mp3"), playing())
    }

    @Test
    fun theHeartStoresAndRemovesTheTrack() {
        val main = openMediaTab()
        val player = openPlayer(main, 2)
        val heart = player.findViewById<ImageButton>(R.id.fav_image)
        assertEquals(R.drawable.ic_favorite_black_24dp, icon(heart))
        // One tap stores the track and shows text16; a second tap removes it and shows text17.
        player.tap(R.id.fav_image)
        assertEquals(R.drawable.ic_favorite_red_24dp, icon(heart))
        assertEquals(player.getString(R.string.text16), snackbar(player))
        val stored = SongLoader(player).loadSongs().single()
        assertEquals("Track 2", stored.title)
        assertEquals("https://content.example/img/thumb3.png", stored.imageUrl)
        assertEquals("https://content.example/media/track2.mp3", stored.url)

        player.tap(R.id.fav_image)
        assertEquals(R.drawable.ic_favorite_black_24dp, icon(heart))
        assertEquals(player.getString(R.string.text17), snackbar(player))
        assertTrue(SongLoader(player).loadSongs().isEmpty())

        // A favourite stored outside the player still shows red once row 3 is opened, so the heart
        // is read from the database when the player opens.
        SongLoader(player).addFavorite(MediaFragment.mediaList[3])
        assertEquals(R.drawable.ic_favorite_red_24dp, icon(openPlayer(main, 3).findViewById(R.id.fav_image)))
    }

    private fun snackbar(player: Media_Activity) =
        player.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).text.toString()

    @Test
    fun interstitialCallbacksCountAndTheRedTargetBans() {
        val main = openMediaTab()
        val first = openPlayer(main, 1)
        val controller = Robolectric.buildActivity(Media_Activity::class.java, first.intent).setup()
        var player = controller.get()
        val ads = player.interstitialAdHelper.adListener
        // Listener methods are called directly in place of real ad events.
        repeat(3) { ads.onAdClosed() }
        ads.onAdLeftApplication()
        assertEquals("1", player.findViewById<TextView>(R.id.text_vier).text)
        assertEquals("2", player.findViewById<TextView>(R.id.text_roge).text)
        // A new player shows the same counts after this one is stopped, so the counts outlive the
        // activity.
        controller.pause().stop()
        player = openPlayer(main, 1)
        assertEquals("1", player.findViewById<TextView>(R.id.text_vier).text)
        assertEquals("2", player.findViewById<TextView>(R.id.text_roge).text)

        // Four leaves bring both counters back to 0.
        repeat(4) { player.interstitialAdHelper.adListener.onAdLeftApplication() }
        assertEquals("0", player.findViewById<TextView>(R.id.text_vier).text)
        assertEquals("0", player.findViewById<TextView>(R.id.text_roge).text)

        // Thirty closes reach the red target: playback stops, activuty_never opens and
        // PrefsManager turns inactive. After that, MainActivity_fav and a new player both redirect
        // there, and the new player finishes.
        repeat(30) { player.interstitialAdHelper.adListener.onAdClosed() }
        assertEquals(State.STOPPED, device.state)
        assertEquals(activuty_never::class.java.name, nextStarted()!!.component!!.className)
        assertFalse(PrefsManager(player).isActive)

        Robolectric.buildActivity(brinemex.Zain_Bihkha.Fav.MainActivity_fav::class.java).setup()
        assertEquals(activuty_never::class.java.name, nextStarted()!!.component!!.className)
        val again = Robolectric.buildActivity(Media_Activity::class.java, player.intent).setup().get()
        assertEquals(activuty_never::class.java.name, nextStarted()!!.component!!.className)
        assertTrue(again.isFinishing)
    }

    @Test
    fun timeAndArcRulesAtTheirEdges() {
        // The helpers are called on instances that were never started.
        val media = Media_Activity()
        val fav = Media_Activity_Fav()
        for (format in listOf<(Long) -> String>(media::formatTime, fav::formatTime)) {
            assertEquals("0:00", format(0))
            assertEquals("0:59", format(59_999))
            assertEquals("1:05", format(65_000))
            // Worked case: 3 725 000 ms is 1 h 2 min 5 s, and only the seconds are padded, giving
            // 1:2:05.
            assertEquals("1:2:05", format(3_725_000))
        }
        for (percent in listOf<(Long, Long) -> Int>(media::calculateProgressPercent, fav::computeProgressPercent)) {
            // Percent is position times 100 / duration, rounded down: 90 400 times 100 / 215 500 =
            // 41.9 gives 41.
            assertEquals(41, percent(90_400, 215_500))
            assertEquals(100, percent(215_500, 215_500))
            assertEquals(0, percent(0, 500))
            assertEquals(Int.MAX_VALUE, percent(5_000, 500))
        }
        for (seek in listOf<(Int, Int) -> Int>(media::calculateSeekTime, fav::progressToPosition)) {
            // Seek times fall to whole seconds: 50 percent of 215 500 ms is 107 750, giving 107
            // 000, and 50 percent of 999 ms gives 0.
            assertEquals(107_000, seek(50, 215_500))
            assertEquals(0, seek(0, 215_500))
            assertEquals(215_000, seek(100, 215_500))
            assertEquals(0, seek(50, 999))
        }
    }
}
