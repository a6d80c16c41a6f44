package brinemex.Zain_Bihkha

import android.app.Activity
import android.content.Intent
import android.os.Looper
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/** Runs the main looper until [done] holds: Volley and Glide answer from other threads. */
fun idleUntil(what: String, done: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 20_000
    while (!done()) {
        check(System.currentTimeMillis() < deadline) { "timed out waiting for $what" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}

/** The next Activity the app asked to start, or null. */
fun nextStarted(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

/** Starts the Activity an Intent names, as Android would. */
fun <T : Activity> open(intent: Intent): T = launch<T>(intent).get()

/** The same, keeping the controller that takes the Activity through the rest of its lifecycle. */
@Suppress("UNCHECKED_CAST")
fun <T : Activity> launch(intent: Intent): ActivityController<T> =
    Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup()

/**
 * Robolectric's MediaPlayer, the device here, knows every URL as a one-minute track. A new player
 * answers getDuration() before it has a track, as a device does, instead of failing.
 */
fun playableMedia() {
    ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60_000, 50) }
    ShadowMediaPlayer.setCreateListener { _, player ->
        player.doSetDataSource(DataSource.toDataSource(""))
        device = player
    }
}

/** The MediaPlayer the last player screen made. */
lateinit var device: ShadowMediaPlayer

/** Binds row [position] of [list] through its adapter and taps it, as the user would. */
fun tapRow(list: androidx.recyclerview.widget.RecyclerView, position: Int) {
    val adapter = list.adapter!!
    val holder = adapter.createViewHolder(list, adapter.getItemViewType(position))
    adapter.bindViewHolder(holder, position)
    holder.itemView.performClick()
}

/** The media tab with the feed's list loaded. */
fun openMediaTab(): brinemex.Zain_Bihkha.Fav.MainActivity_fav {
    val main = Robolectric.buildActivity(brinemex.Zain_Bihkha.Fav.MainActivity_fav::class.java).setup().get()
    val media = main.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.media_RecyclerView)
    idleUntil("the media feed") { media.adapter != null }
    return main
}

/** Taps media row [position] and opens the player it starts. */
fun openPlayer(main: Activity, position: Int): brinemex.Zain_Bihkha.View.Media_Activity {
    playableMedia()
    tapRow(main.findViewById(R.id.media_RecyclerView), position)
    return open(nextStarted()!!)
}
