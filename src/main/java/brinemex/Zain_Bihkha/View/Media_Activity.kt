/*
 * Plays audio rows from MediaFragment.mediaList with one MediaPlayer. Playback starts at the index
 * passed in the launching intent, and the player drives a SeekArc, two time labels and a volume
 * SeekBar. onCreate restores the persisted green and red counters, opens the favorites database,
 * adds banner ads and starts an interstitial. It then calls playTrack, whose prepared and
 * completion listeners start the 100 ms progressRunnable loop and move on to the next row. The
 * previous, next and play buttons share clickCount and trigger interstitials at their targets.
 * Interstitial close and click-through callbacks change the counters, which are saved in onPause
 * and onStop; reaching redTarget calls stopAndOpenMainScreen, which clears the PrefsManager active
 * flag that onCreate checks.
 */
package brinemex.Zain_Bihkha.View

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.graphics.Path
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.animation.PathInterpolator
import android.webkit.URLUtil
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.bumptech.glide.Glide
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.doubleclick.PublisherAdRequest
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd
import com.google.android.material.snackbar.Snackbar
import com.triggertrap.seekarc.SeekArc

import data.local.database.sqlite.favorites.helper.SongLoader
import brinemex.Zain_Bihkha.Fav.MediaFragment
import brinemex.Zain_Bihkha.R
import brinemex.Zain_Bihkha.data.AppConfig
import brinemex.Zain_Bihkha.data.MediaData
import brinemex.Zain_Bihkha.prefs.PrefsHelper
import brinemex.Zain_Bihkha.prefs.PrefsManager
import unnamed.db.DbColumns

import java.io.IOException

@Suppress("NAME_SHADOWING")
class Media_Activity : AppCompatActivity(), SeekArc.OnSeekArcChangeListener {
    /**
     * Shared by the previous, next and play buttons, so presses on different buttons add up. For
     * example, two next presses and then one play press reach 3, which equals playTarget, so that
     * play press triggers an interstitial and resets this count to 0.
     */
    var clickCount = 0
    private var backgroundUrl: String? = null
    private var backgroundImageHelper: PrefsHelper? = null
    var interstitialAd: InterstitialAd? = null
        private set
    private  var adView: AdView? = null
  /**
   * Read from the "position" intent extra, or -1 when the extra is absent, and copied into
   * currentIndex.
   */
  private var startPosition = -1
    /**
     * Index into MediaFragment.mediaList of the row now being played. The buttons and the
     * completion listener change it.
     */
    private var currentIndex = 0
    lateinit var seekArc: SeekArc
    var adCount = 0
    /**
     * The heart animation runs from maxScale down to minScale on both scale axes. The same two
     * values are used as its TRANSLATION_Z start and end.
     */
    private var minScale = 1f
    private var maxScale = 1.3f
    lateinit var animatorSet: AnimatorSet
    lateinit var scaleXAnimator: ObjectAnimator
    lateinit var scaleYAnimator: ObjectAnimator
    lateinit var translateZAnimator: ObjectAnimator
    /**
     * Nullable, but the shown code only ever sets it to true or false. The heart click listener
     * branches on it.
     */
    var isFavorite: Boolean? = false
    lateinit var interpolatorPath: Path
    private var audioManager: AudioManager? = null
    /**
     * progressRunnable is posted here. Anything that must stop the arc updates removes its
     * callbacks from this handler.
     */
    var handler = Handler()
        private set
    lateinit var interstitialAdHelper: PublisherInterstitialAd
    /**
     * Keys and file name of the private SharedPreferences that hold greenCount and redCount across
     * launches.
     */
    private  val greenCountKey = "eoroI"
    private  val redCountKey = "eoroB"
    private  val preferencesName = "data_sha"
    var greenCount = 0
    var redCount = 0
    lateinit var redCountText: String
    lateinit var greenCountText: String
    lateinit var textViewTime1: TextView
    lateinit var textViewTime2: TextView
    private var isFavoritesMode = false
    /**
     * When the green counter reaches 5, both counters go back to zero.
     */
    var greenTarget = 5
        private set
    /**
     * When the red counter reaches this value in onAdClosed, playback stops and activuty_never
     * opens.
     */
    var redTarget = 30
        private set
    private var sharedPreferences: SharedPreferences? = null
    lateinit var textViewG: TextView
    lateinit var textViewR: TextView
    lateinit var preferencesEditor: SharedPreferences.Editor
    private var databaseHelper: SongLoader? = null
    private var mediaItem: MediaData? = null
    private var mediaId = 0
    private var database: SQLiteDatabase? = null
    /**
     * Click thresholds for the play, next and previous buttons, compared against the shared
     * clickCount.
     */
    var playTarget = 3
        private set
    var nextTarget = 4
        private set
    var previousTarget = 4
        private set
    private lateinit var preferenceHelper: PrefsManager
    private var mediaPlayer: MediaPlayer? = null

    /**
     * Reads the player's duration and position, writes both as text, sets the arc to the
     * percentage played, and reposts itself every 100 ms until removed. For example, a position of
     * 90,500 ms in a 180,000 ms track shows "1:30" and "3:00" and sets the arc to 50. It
     * dereferences mediaPlayer, so onDestroy removes it before releasing the player.
     */
    var progressRunnable: Runnable = object : Runnable {
        override fun run() {
            val mediaPlayerDuration   = mediaPlayer!!.duration.toLong()
            val mediaPlayerCurrentPosition = mediaPlayer!!.currentPosition.toLong()
            textViewTime2.text = "" + formatTime(mediaPlayerDuration)
            textViewTime1.text = "" + formatTime(mediaPlayerCurrentPosition)
            seekArc.progress = calculateProgressPercent(mediaPlayerCurrentPosition, mediaPlayerDuration)
            handler.postDelayed(this, 100)
        }
    }
        private set

    /**
     * Creates a new Google banner inside relativeLayout1, using a unit id built from the prefix
     * and the banner id, and loads it. Each call adds one more view.
     */
    private fun addGoogleAdBanner() {
        val layoutMain = findViewById<RelativeLayout>(R.id.relativeLayout1)
        val googleAdView = com.google.android.gms.ads.AdView(this)
        googleAdView.apply {
            adSize = com.google.android.gms.ads.AdSize.BANNER
            adUnitId = AppConfig.adUnitPrefix() + (AppConfig.bannerUnitId())
            layoutMain.addView(this)
            loadAd(AdRequest.Builder().build())
        }
    }

    /**
     * Adds a Facebook 50 dp banner to the same layout as the Google banner and loads it.
     */
    private fun addFacebookBanner() {
        adView = AdView(this, AppConfig.facebookBannerId(), AdSize.BANNER_HEIGHT_50)
        findViewById<RelativeLayout>(R.id.relativeLayout1).addView(adView)
        adView!!.loadAd()
    }

    /**
     * Maps the volume SeekBar onto the music stream. Its max is the stream's maximum, and its
     * start value is the current volume.
     */
    private fun setupVolumeControl() {
        try {
            audioManager = (getSystemService(Context.AUDIO_SERVICE) as AudioManager)
            findViewById<SeekBar>(R.id.volumeSeekbar).max =
                audioManager!!.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
            findViewById<SeekBar>(R.id.volumeSeekbar).progress =
                audioManager!!.getStreamVolume(AudioManager.STREAM_MUSIC)
            findViewById<SeekBar>(R.id.volumeSeekbar)
                .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                    override fun onProgressChanged(
                        seekBar: SeekBar,
                        progress: Int,
                        fromUser: Boolean
                    ) {
                        // Flag 0 sets the volume without showing the system volume panel. The
                        // label then echoes the new level.
                        audioManager!!.setStreamVolume(
                            AudioManager.STREAM_MUSIC,
                            progress,
                            0
                        )
                        findViewById<TextView>(R.id.volume_TextView).text = progress.toString()
                    }

                    override fun onStartTrackingTouch(seekBar: SeekBar) {}
                    override fun onStopTrackingTouch(seekBar: SeekBar) {}
                })
        } catch (e: Exception) {
            // If anything above throws, the SeekBar stays without a listener and the activity
            // carries on.
            e.printStackTrace()
        }
    }

    /**
     * Creates the Facebook interstitial and loads it. After each dismissal it loads again, so a
     * later isAdLoaded check can find a fresh ad. This must run before any code that dereferences
     * interstitialAd, as onCreate does.
     */
    fun loadInterstitialAd() {
        interstitialAd = InterstitialAd(this, AppConfig.facebookInterstitialId()!!)
        interstitialAd!!.setAdListener(object : InterstitialAdListener {
            override fun onError(ad: Ad, adError: AdError) {}
            override fun onAdLoaded(ad: Ad) {}
            override fun onAdClicked(ad: Ad) {}
            override fun onLoggingImpression(ad: Ad) {}
            override fun onInterstitialDisplayed(ad: Ad) {}
            override fun onInterstitialDismissed(ad: Ad) {
                interstitialAd!!.loadAd()
            }
        })

        interstitialAd!!.loadAd()
    }


    /**
     * The first tick runs after 100 ms, and progressRunnable then keeps reposting itself.
     */
    fun startProgressUpdates() {
        handler.postDelayed(progressRunnable,  100)
     }

    /**
     * Works in whole seconds. Progress 37 on a 125,400 ms track gives 125 s, then 46.25 s, which
     * is truncated to 46 and returned as 46,000 ms.
     */
    fun calculateSeekTime(progress: Int, mediaPlayerDuration: Int): Int {
        val totalDurationInSeconds = mediaPlayerDuration / 1000
        val seekTimeInSeconds = progress.toDouble() / 100.0 * totalDurationInSeconds
        return seekTimeInSeconds.toInt() * 1000
    }

    /**
     * Both values are cut to whole seconds before dividing. With a duration under one second
     * totalSec is 0: the Double division gives NaN, which becomes 0, or Infinity, which becomes
     * Int.MAX_VALUE, so nothing throws.
     */
    fun calculateProgressPercent(mediaPlayerCurrentPosition: Long, mediaPlayerDuration: Long): Int {
        val currentSec = (mediaPlayerCurrentPosition / 1000).toInt().toLong()
        val totalSec = (mediaPlayerDuration / 1000).toInt().toLong()
        return (currentSec.toDouble() / totalSec.toDouble() * 100).toInt()
    }

    /**
     * Hours appear only when non-zero, minutes are not padded, and seconds are padded to two
     * digits. For example, 3,725,000 ms gives 1 hour, 2 minutes and 5 seconds, formatted as
     * "1:2:05", and 65,000 ms gives "1:05".
     */
    fun formatTime(milliseconds: Long): String {
        val hours = (milliseconds / 3600000).toInt()
        val minutes = ((milliseconds % 3600000) / 60000).toInt()
        val seconds = ((milliseconds % 60000) / 1000).toInt()
        var timeString = ""
        if (hours > 0) {
            timeString = "$hours:"
        }
        timeString += "$minutes:"
        if (seconds < 10) {
            timeString += "0$seconds"
        } else {
            timeString += seconds
        }

        return timeString
    }

    /**
     * Replaces interstitialAdHelper with a new ad-manager interstitial for adId on every call. The
     * listener shows the ad as soon as it loads, and its callbacks update the counters on screen.
     */
    fun loadInterstitialAdWithId(activity: Context, adId: String) {
        interstitialAdHelper = PublisherInterstitialAd(activity)

        interstitialAdHelper.adUnitId = adId

        val adRequest = PublisherAdRequest.Builder().build()

        interstitialAdHelper.loadAd(adRequest)
        interstitialAdHelper.adListener = object : AdListener() {
            override fun onAdClosed() {
                // Red counter grows; reaching the red target stops playback
                redCount++
                textViewR.text = String.format("%s", redCount)
                // The check compares the label text with redTarget as strings. The count moves one
                // step at a time, so it meets the target exactly; at 30, playback stops first and
                // then resetCounters clears the stored values.
                redCountText = textViewR.text.toString()
                adCount++
                if (redCountText == Integer.toString(redTarget)) {
                    stopAndOpenMainScreen()
                    resetCounters()
                }
            }

            override fun onAdFailedToLoad(errorCode: Int) {
            }

            // A click-through adds one to green and takes one from red, offsetting one close. For
            // example, red 29 and green 4 become red 28 and green 5, and green 5 meets
            // greenTarget, which resets both counters to zero.
            override fun onAdLeftApplication() {
                greenCount++
                redCount--
                textViewG.text = String.format("%s", greenCount)
                textViewR.text = String.format("%s", redCount)
                greenCountText = textViewG.text.toString()
                if (greenCountText == Integer.toString(greenTarget)) {
                    resetCounters()
                }
            }

            // Shows the ad at once rather than keeping it for later.
            override fun onAdLoaded() {
                if (interstitialAdHelper.isLoaded) {
                    interstitialAdHelper.show()
                }
            }

            override fun onAdOpened() {
            }
        }
    }



    /**
     * Stops the 100 ms loop so it cannot overwrite the arc while the user moves it. onStopTrackingTouch restarts
     * the loop after seeking.
     */
    override fun onStartTrackingTouch(seekArc: SeekArc) {
        handler.removeCallbacks(progressRunnable)
    }

    /**
     * Left empty because the arc's value is read only when the touch ends, in onStopTrackingTouch.
     */
    override fun onProgressChanged(seekArc: SeekArc, progress: Int, fromUser: Boolean) {}

    /**
     * Queries the favorites table by title with a limit of "1", so the count can only be 0 or 1.
     * It uses the database opened in onCreate.
     */
    fun isFavoriteInDatabase(mediaTitle: String): Boolean {
        val projection = arrayOf(
            DbColumns.keyColumn(),
            DbColumns.idColumn(),
            DbColumns.titleColumn(),
            DbColumns.descriptionColumn(),
            DbColumns.urlColumn()
        )
        val selection = DbColumns.titleColumn() + " =?"
        val selectionArgs = arrayOf(mediaTitle)
        val cursor: Cursor = database!!.query(
            DbColumns.tableName(),
            projection,
            selection,
            selectionArgs,
            null,
            null,
            null,
            "1"
        )
        val isFavorite = cursor.count > 0
        cursor.close()
        return isFavorite
    }

    /**
     * Converts the arc percentage to milliseconds with calculateSeekTime, seeks there, and
     * restarts the loop that onStartTrackingTouch stopped.
     */
    override fun onStopTrackingTouch(seekArc: SeekArc) {
        handler.removeCallbacks(progressRunnable)
        val seekTime = calculateSeekTime(this.seekArc.progress, mediaPlayer!!.duration)
        mediaPlayer!!.seekTo(seekTime)
        startProgressUpdates() }


    /**
     * Builds a MediaData from the list row at position, with id set to mediaId, and stores it
     * through a newly created SongLoader. The row's title, image URL and URL must be non-null,
     * because of the !! assertions.
     */
    fun saveFavorite(position: Int) {
        databaseHelper = SongLoader(this)
        mediaItem = MediaData()
        mediaItem!!.id = mediaId
        mediaItem!!.title = MediaFragment.mediaList.get(position).title!!
        mediaItem!!.imageUrl = MediaFragment.mediaList.get(position).imageUrl!!
        mediaItem!!.url = MediaFragment.mediaList.get(position).url!!
        databaseHelper!!.addFavorite(mediaItem!!)
    }


    /**
     * Resets the player and picks the data source. A type 1 row plays its own URL; for a type 2
     * row, when the row at currentIndex is also type 2, a neighbouring row's URL is used. It then
     * rebuilds the heart animation and listener, and shows the title. Finally it prepares
     * asynchronously, and the prepared listener starts playback.
     */
    fun playTrack(position: Int) {
        try {
            mediaPlayer!!.reset()
            mediaPlayer!!.setAudioStreamType(AudioManager.STREAM_MUSIC)
            if (MediaFragment.mediaList.get(position).type == 1) {
                mediaPlayer!!.setDataSource(MediaFragment.mediaList.get(position).url)
            } else {
                if (MediaFragment.mediaList.get(currentIndex).type == 2) {
                    // Type 2 entries play the neighbouring item
                    try {
                        // Whether the next button is found decides the direction: if found, the
                        // row after is played, otherwise the row before.
                        if (findViewById<ImageButton>(R.id.but_next) != null) {
                            mediaPlayer!!.setDataSource(MediaFragment.mediaList.get(position + 1).url)
                        } else if (findViewById<ImageButton>(R.id.but_previous) != null) {
                            mediaPlayer!!.setDataSource(MediaFragment.mediaList.get(position - 1).url)
                        }
                    } catch (e: Exception) {
                        // Reached, for example, when an ad row is last in the list, so position +
                        // 1 is out of range. The buttons are re-enabled, text3 is shown, and the
                        // activity backs out after 5 seconds.
                        findViewById<ImageButton>(R.id.but_next).isEnabled = true
                        findViewById<ImageButton>(R.id.but_previous).isEnabled = true
                        findViewById<TextView>(R.id.t_textView).text = getString(R.string.text3)
                        Handler().postDelayed({ super.onBackPressed() },  5000)
                        return
                    }
                }
            }
            // Rebuilt on every call to playTrack. The heart listener starts the animatorSet field,
            // so it always runs the newest set.
            scaleXAnimator =
                ObjectAnimator.ofFloat(findViewById<ImageButton>(R.id.fav_image), View.SCALE_X, maxScale,
                    minScale)
            scaleYAnimator =
                ObjectAnimator.ofFloat(findViewById<ImageButton>(R.id.fav_image), View.SCALE_Y, maxScale,
                    minScale)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                translateZAnimator = ObjectAnimator.ofFloat(findViewById<ImageButton>(R.id.fav_image),
                    View.TRANSLATION_Z, maxScale, minScale)
            }
            // The interpolation fraction rises to 1.3 at half time, dips to 0.8 at three quarters
            // and ends at 1.0. With the animated range running from 1.3 down to 1, a fraction of
            // 1.3 gives a scale of 1.3 − 1.3 × 0.3 = 0.91. PathInterpolator needs a path from
            // (0,0) to (1,1).
            interpolatorPath = Path()
            interpolatorPath.moveTo(0.0f, 0.0f)
            interpolatorPath.lineTo(0.5f, 1.3f)
            interpolatorPath.lineTo(0.75f, 0.8f)
            interpolatorPath.lineTo(1.0f, 1.0f)

            val interpolator = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                PathInterpolator(interpolatorPath)
             } else {
                TODO("VERSION.SDK_INT < LOLLIPOP")
            }
            animatorSet = AnimatorSet()
            animatorSet .playTogether(scaleXAnimator, scaleYAnimator, translateZAnimator)
            // The heart animation lasts 300 ms.
            animatorSet .duration = 300
            animatorSet .interpolator = interpolator


            // An ad row plays the track after it, so the heart stands for that track.
            val favoritePosition = if (MediaFragment.mediaList.get(position).type == 2) position + 1 else position
            val mediaTitle = MediaFragment.mediaList.get(favoritePosition).title
            val isFavoriteInDb = isFavoriteInDatabase(mediaTitle!!)
            // In favorites mode the icon meaning is swapped, so a stored track shows the black
            // icon instead of the red one.
            if (isFavoriteInDb) {
                isFavorite = true
                findViewById<ImageButton>(R.id.fav_image).setImageResource(
                    if (isFavoritesMode) R.drawable.ic_favorite_black_24dp else R.drawable.ic_favorite_red_24dp
                )
            } else {
                isFavorite = false
                findViewById<ImageButton>(R.id.fav_image).setImageResource(
                    if (isFavoritesMode) R.drawable.ic_favorite_red_24dp else R.drawable.ic_favorite_black_24dp
                )
            }

            // Adding stores the track at favoritePosition through saveFavorite. Removing deletes by title,
            // so any stored row with that title is removed, whichever id it has.
            findViewById<ImageButton>(R.id.fav_image).setOnClickListener {
               // Toggle the isFavorite state
                if (isFavorite == false) {
                    // Each playTrack call replaces the heart listener, so a click always uses this
                    // call's favoritePosition. The shared isFavorite field flips on each click.
                    isFavorite = true
                    animatorSet.start()
                    // Update the UI
                    findViewById<ImageButton>(R.id.fav_image).setImageResource(
                        if (isFavoritesMode) R.drawable.ic_favorite_black_24dp else R.drawable.ic_favorite_red_24dp
                    )
                    // Stores the list row at favoritePosition, not the ad row itself.
                    saveFavorite(favoritePosition)
                    Snackbar.make(
                        findViewById<View>(R.id.coordinatorLayout),
                        getString(R.string.text16),
                        Snackbar.LENGTH_SHORT
                    )
                        .show()
                } else {
                    isFavorite = false
                    animatorSet.start()
                    // Update the UI
                    findViewById<ImageButton>(R.id.fav_image).setImageResource(
                        if (!isFavoritesMode) R.drawable.ic_favorite_black_24dp else R.drawable.ic_favorite_red_24dp
                    )

                    // Delete the song from the database
                    databaseHelper = SongLoader(this)
                    // Deletes by matching the title column, through a new SongLoader.
                    val tableName = DbColumns.tableName()
                    val titleColumnName = DbColumns.titleColumn()
                    val songTitleToRemove = MediaFragment.mediaList.get(favoritePosition).title
                    databaseHelper!!.deleteRow(tableName, titleColumnName, songTitleToRemove!!)
                    Snackbar.make(
                        findViewById<View>(R.id.coordinatorLayout),
                        getString(R.string.text17),
                        Snackbar.LENGTH_SHORT
                    )
                        .show()
                }
            }

            // While the player prepares, the spinner shows and navigation is locked. The prepared
            // listener undoes all four changes.
            findViewById<ProgressBar>(R.id.prog).visibility = View.VISIBLE
            findViewById<ImageButton>(R.id.but_next).isEnabled = false
            findViewById<ImageButton>(R.id.but_previous).isEnabled = false
            findViewById<ImageButton>(R.id.but_play).visibility = View.GONE
            // prepareAsync returns at once. Playback, the progress loop and the button state are
            // handled in the prepared listener below.
            mediaPlayer!!.prepareAsync()

            mediaPlayer!!.setOnPreparedListener { mp ->
                mp.start()
                startProgressUpdates()
                findViewById<ImageButton>(R.id.but_play).setImageResource(R.drawable.ic_pause_circle_filled_black_24dp)
                findViewById<ImageButton>(R.id.but_play).visibility = View.VISIBLE
                findViewById<ImageButton>(R.id.but_next).isEnabled = true
                findViewById<ImageButton>(R.id.but_previous).isEnabled = true
                findViewById<ProgressBar>(R.id.prog).visibility = View.GONE
            }

            // Clears the elapsed-time label. Unless this is the last row, it stops the loop,
            // resets the arc and plays the next index.
            mediaPlayer!!.setOnCompletionListener { mp: MediaPlayer? ->
                textViewTime1.text = ""
                if (currentIndex < MediaFragment.mediaList.size - 1) {
                    handler.removeCallbacks(progressRunnable)
                    seekArc.progress = 0
                    currentIndex++
                    playTrack(currentIndex)
                    MediaFragment.mediaList
                }
            }

            findViewById<ImageButton>(R.id.but_play).setImageResource(R.drawable.ic_pause_circle_filled_black_24dp)

            // The title is chosen with the same type and direction rules as the data source above.
            if (MediaFragment.mediaList.get(position).type == 1) {
                findViewById<TextView>(R.id.t_textView).text = MediaFragment.mediaList.get(position).title
            } else {
                if (MediaFragment.mediaList.get(currentIndex).type == 2) {
                    if (findViewById<ImageButton>(R.id.but_next) != null) {
                        findViewById<TextView>(R.id.t_textView).text =
                            MediaFragment.mediaList.get(position + 1).title
                    } else if (findViewById<ImageButton>(R.id.but_previous) != null) {
                        findViewById<TextView>(R.id.t_textView).text =
                            MediaFragment.mediaList.get(position - 1).title
                    }
                }
            }
            // The arc is left at 100 until progressRunnable overwrites it once playback starts.
            seekArc.progress = 0
            seekArc.progress = 100
        } catch (e: IllegalArgumentException) {
            // Only these three exception types are caught here. Others, such as an out-of-range
            // index, reach the caller; the next and previous handlers then retry one row further
            // on.
            e.printStackTrace()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }

    }




    /**
     * Clears the active flag, so later launches also end up here through onCreate. It stops the
     * loop and the player, finishes every activity in the task and opens activuty_never. The
     * player is released only later, in onDestroy.
     */
    fun stopAndOpenMainScreen() {
        preferenceHelper.setActive(false)
        handler.removeCallbacks(progressRunnable)
        mediaPlayer?.stop()
        finishAffinity()
        startActivity(Intent(this, activuty_never::class.java))
    }

    /**
     * Zeroes both counters and their labels, and clears the whole preferences file. onPause and
     * onStop later write the zeros back.
     */
    fun resetCounters() {
        greenCount = 0
        redCount = 0
        val formattedGreenCount = String.format("%s", greenCount)
        textViewG.text = formattedGreenCount
        val formattedRedCount = String.format("%s", redCount)
        textViewR.text = formattedRedCount
        preferencesEditor = sharedPreferences!!.edit()
        preferencesEditor.clear()
        preferencesEditor.apply()
    }


    /**
     * Removes the loop before stopping the player, then finishes the activity.
     */
    override fun onBackPressed() {
        handler.removeCallbacks(progressRunnable)
        seekArc.progress = 0
        mediaPlayer!!.stop()
        finish()
        super.onBackPressed()
    }

     /**
      * The setup order matters. The database, the counter views, the time labels and seekArc must
      * all exist before playTrack and progressRunnable use them, and loadInterstitialAd must run
      * before the interstitialAd dereferences below.
      */
     override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
         setContentView(R.layout.activity_media_)
         if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
             window.decorView.layoutDirection = View.LAYOUT_DIRECTION_LTR
         }
         preferenceHelper = PrefsManager(this)
        // When the flag was cleared earlier by stopAndOpenMainScreen, this launch goes on to
        // activuty_never.
        if (!preferenceHelper.isActive()) {
            stopAndOpenMainScreen()
            finishAffinity()
        }
         try {
            databaseHelper = SongLoader(this)
            database = databaseHelper!!.getWritableDatabase()
        } catch (e: Exception) {
            Toast.makeText(applicationContext, e.message.toString(), Toast.LENGTH_LONG).show()
        }
         textViewG = findViewById(R.id.text_vier)
         textViewR = findViewById(R.id.text_roge)
         // Restores the counters from the private file, using 0 when a key is absent.
         sharedPreferences = getSharedPreferences(preferencesName, Context.MODE_PRIVATE)
         greenCount = sharedPreferences!!.getInt(greenCountKey, 0)
         redCount = sharedPreferences!!.getInt(redCountKey, 0)
         textViewG.text = String.format("%s", greenCount)
         textViewR.text = String.format("%s", redCount)
         textViewTime2 = findViewById(R.id.textViewtime2a)
         textViewTime1 = findViewById(R.id.textViewtime1a)
         seekArc = findViewById(R.id.seekArca)
        mediaPlayer = MediaPlayer()
        setupVolumeControl()
        loadInterstitialAd()
        addFacebookBanner()
        addGoogleAdBanner()
        // Either requests a new ad-manager interstitial for the start unit, or shows the Facebook
        // interstitial if it is loaded and still valid.
        if (AppConfig.adNetwork().contains("")) {
            loadInterstitialAdWithId(this, AppConfig.adUnitPrefix() + AppConfig.startInterstitialUnitId())
        } else {
            if (interstitialAd!!.isAdLoaded && !interstitialAd!!.isAdInvalidated) {
                interstitialAd!!.show()
            }
        }
         // Falls back to -1 when the "position" extra is absent.
         startPosition = intent.getIntExtra("position", -1)
        findViewById<TextView>(R.id.t_textView).text = intent.extras!!.getString("mediaTitel")
        seekArc.progress = mediaPlayer!!.duration
        currentIndex = startPosition
        playTrack(currentIndex)
        seekArc .setOnSeekArcChangeListener(this@Media_Activity)
        // The mediaUrl extra only decides whether to play again or go back. The URL actually
        // played always comes from the list row.
        if (!URLUtil.isValidUrl(intent.extras!!.getString("mediaUrl"))) {
            findViewById<ImageButton>(R.id.but_play).isEnabled = false
            super.onBackPressed()
        } else {
            playTrack(currentIndex)
        }

        // Opens Photo_recyclerView on top of this screen.
        findViewById<ImageButton>(R.id.btn_photo).setOnClickListener { v: View? -> startActivity(Intent(this@Media_Activity,
            Photo_recyclerView::class.java)) }

        // Shares clickCount with the other buttons, so with previousTarget 4 every fourth counted
        // press triggers an interstitial.
        findViewById<ImageButton>(R.id.but_previous).setOnClickListener { v: View? ->
            clickCount++
            if(clickCount >= previousTarget ){
                clickCount = 0
                if (AppConfig.adNetwork().contains("")) {
                    loadInterstitialAdWithId(this,  AppConfig.adUnitPrefix() + AppConfig.clickInterstitialUnitId())
                } else {
                    if (interstitialAd!!.isAdLoaded && !interstitialAd!!.isAdInvalidated) {
                        interstitialAd!!.show()
                     }
                }
            }
            // For a type 1 row, steps back one row; at index 0 nothing more happens. If playTrack
            // throws something it does not catch itself, one more step back is tried.
            if (MediaFragment.mediaList.get(currentIndex).type == 1) {
                handler.removeCallbacks(progressRunnable)
                seekArc.progress = 0
                if (currentIndex <= 0) {
                    return@setOnClickListener
                }
                currentIndex--
                try {
                    playTrack(currentIndex)
                } catch (e: Exception) {
                    playTrack(currentIndex - 1)
                }
            } else if (MediaFragment.mediaList.get(currentIndex).type == 2) {
                handler.removeCallbacks(progressRunnable)
                seekArc.progress = 0
                if (currentIndex <= 0) {
                    return@setOnClickListener
                }
                // The ad row plays the track after it, so back goes to the track before it.
                currentIndex--
                playTrack(currentIndex)
            }
        }

        // With nextTarget 4, every fourth counted press triggers an interstitial before the move.
        findViewById<ImageButton>(R.id.but_next).setOnClickListener { v: View? ->
            clickCount++
            if(clickCount >= nextTarget ){
                clickCount = 0
                if (AppConfig.adNetwork().contains("")) {
                    loadInterstitialAdWithId(this,AppConfig.adUnitPrefix() + AppConfig.clickInterstitialUnitId())
                } else {
                    if (interstitialAd!!.isAdLoaded && !interstitialAd!!.isAdInvalidated) {
                        interstitialAd!!.show()
                     }
                }
            }
            // On the last item, or on an ad row that plays it, next does nothing beyond the ad
            // count.
            if (currentIndex < MediaFragment.mediaList.size - 1) {
                // For a type 1 row, moves forward one row, and if playTrack throws, tries the row
                // after that. For an ad row, skips two rows, but only while two or more rows
                // remain. For example, ad row 4 in a list of 10 plays row 5, so next moves to row
                // 6.
                if (MediaFragment.mediaList.get(currentIndex).type == 1) {
                    handler.removeCallbacks(progressRunnable)
                    seekArc.progress = 0
                    currentIndex++
                    try {
                        playTrack(currentIndex)
                    } catch (e: Exception) {
                        playTrack(currentIndex + 1)
                    }
                } else if (currentIndex < MediaFragment.mediaList.size - 2) {
                    handler.removeCallbacks(progressRunnable)
                    seekArc.progress = 0
                    currentIndex++
                    playTrack(++currentIndex)
                }
            }
        }


        // Toggles between pause and play and swaps the icon to match. This press also counts
        // toward playTarget.
        findViewById<ImageButton>(R.id.but_play).setOnClickListener { v: View? ->
            clickCount++
            if(clickCount >= playTarget ){
                clickCount = 0
                if (AppConfig.adNetwork().contains("")) {
                    loadInterstitialAdWithId(this, AppConfig.adUnitPrefix() + AppConfig.clickInterstitialUnitId())
                } else {
                    if (interstitialAd!!.isAdLoaded && !interstitialAd!!.isAdInvalidated) {
                        interstitialAd!!.show()
                     }
                }
            }
            if (mediaPlayer!!.isPlaying) {
                if (mediaPlayer != null) {
                    mediaPlayer!!.pause()
                    findViewById<ImageButton>(R.id.but_play).setImageResource(R.drawable.ic_play_circle_filled_black_24dp)
                }
            } else {
                if (mediaPlayer != null) {
                    mediaPlayer!!.start()
                    findViewById<ImageButton>(R.id.but_play).setImageResource(R.drawable.ic_pause_circle_filled_black_24dp)
                }
            }
        }


    }

     /**
      * Removes the loop before releasing the player, because progressRunnable reads from it.
      */
     override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacks(progressRunnable)
        mediaPlayer!!.release()
        database?.close()
    }

     /**
      * Saves both counters whenever the activity pauses. apply writes to disk in the background.
      */
     override fun onPause() {
        super.onPause()
        preferencesEditor =    sharedPreferences!!.edit()
        preferencesEditor.putInt(greenCountKey, greenCount)
        preferencesEditor.putInt(redCountKey, redCount)
        preferencesEditor.apply()
    }

     /**
      * Reloads the background image URL from PrefsHelper and draws it with Glide on every resume.
      */
     override fun onResume() {
        super.onResume()
        backgroundImageHelper = PrefsHelper()
        backgroundUrl = backgroundImageHelper!!.getBackgroundUrl(this)
        Glide.with(this) .load(backgroundUrl).into(findViewById<ImageView>(R.id.layout_background))
    }

     /**
      * Writes the counters again on stop, with the same keys as onPause.
      */
     override fun onStop() {
        super.onStop()
        preferencesEditor =    sharedPreferences!!.edit()
        preferencesEditor.putInt(greenCountKey, greenCount)
        preferencesEditor.putInt(redCountKey, redCount)
        preferencesEditor.apply()
    }

}
