/*
 * Streams the tracks of FavoriteFragment.favoriteList in one screen that has a circular seek
 * control, a volume slider, a heart toggle that adds or removes the current title in a SQLite
 * favorites table, banner and interstitial ads, and two persisted score counters. onCreate wires
 * the views, ads, database and buttons, then calls playTrack with the index taken from the intent.
 * playTrack resets the single MediaPlayer, prepares it asynchronously and binds the heart listener
 * again for that index. progressRunnable reposts itself on handler every 100 ms to push progress
 * to the labels and seekArc, and it is removed before seeking, switching tracks or leaving. AdMob
 * callbacks change greenCount and redCount, which onPause and onStop write to SharedPreferences
 * and onCreate reads back.
 */
package brinemex.Zain_Bihkha.View

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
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
import brinemex.Zain_Bihkha.Fav.FavoriteFragment
import brinemex.Zain_Bihkha.R
import brinemex.Zain_Bihkha.data.AppConfig
import brinemex.Zain_Bihkha.data.MediaData
import brinemex.Zain_Bihkha.prefs.PrefsHelper
import brinemex.Zain_Bihkha.prefs.PrefsManager
import unnamed.db.DbColumns

import java.io.IOException

/**
 * As the SeekArc listener, the activity pauses progressRunnable while the arc is dragged and seeks
 * the player when the drag ends.
 */
class Media_Activity_Fav : AppCompatActivity() , SeekArc.OnSeekArcChangeListener {

    // UI Elements
    lateinit var textViewtime2: TextView
    lateinit var textViewtime1: TextView
    lateinit var seekArc: SeekArc

    // Data Objects
    private var mediaPlayer: MediaPlayer? = null
    /**
     * saveFavorite and the heart's remove branch each replace this with a new SongLoader, and the
     * instance made in onCreate is the one that opens database.
     */
    private var dbHelper: SongLoader? = null
    private var songModel: MediaData? = null
    lateinit var mPath: Path
    lateinit var animatorSet: AnimatorSet

    // Background and scores
    private var backgroundUrl: String? = null
    private var backgroundHelper: PrefsHelper? = null

    lateinit var text_G : TextView
    lateinit var text_R : TextView

    lateinit var greenCountText : String
    lateinit var redCountText : String

    //Current play index
    private var currentIndex = 0
    /**
     * One counter is shared by the previous, next and play buttons, so mixed clicks add up. For
     * example, two next clicks then one play click make it 3, which reaches playLimit, so the ad
     * path runs and the counter returns to 0.
     */
    var clickCount = 0
    /**
     * This stays -1 when the intent has no "position" extra. onCreate copies it into currentIndex,
     * which must be a valid index of favoriteList.
     */
    private var startPosition: Int = -1

    //Volume control
    private var audioManager: AudioManager? = null

    /**
     * These are the keys for greenCount and redCount in the prefsName file. onPause and onStop
     * write them, and onCreate reads them with a default of 0.
     */
    private val prefGreenKey = "eoroI"
    private val prefRedKey = "eoroB"
    private val prefsName = "data_sha"

    /**
     * These counters are shown in text_G and text_R. Only the AdMob listener and resetScores
     * change them.
     */
    var greenCount = 0
    var redCount = 0
    var totalCount = 0

    private var prefs: SharedPreferences? = null
    lateinit var prefsEditor: SharedPreferences.Editor

    //Preference manager
    private lateinit var prefHelper: PrefsManager

    //Facebook
    var facebookInterstitial: InterstitialAd? = null
    private var facebookBanner: AdView? = null

    //Admob
    lateinit var interstitialAd: PublisherInterstitialAd


    // Database and Favorites
    private var database: SQLiteDatabase? = null
    private var trackId = 0
    /**
     * While this is false, favorites get the red heart and other tracks get the black one. True
     * swaps the two drawables both in playTrack and in the click listener.
     */
    private var heartFilled: Boolean = false
    /**
     * This mirrors which heart is showing. The click listener tests == false, so a null value
     * would take the remove branch.
     */
    var favoriteFlag: Boolean? = false

    // Animators
    lateinit var scaleXAnimator: ObjectAnimator
    lateinit var scaleYAnimator: ObjectAnimator
    lateinit var translateZAnimator: ObjectAnimator

    // Animation Settings
    private var normalScale: Float = 1.0f
    /**
     * The animators run from pulseScale down to normalScale, so the heart starts 30% enlarged and
     * settles at its normal size.
     */
    private var pulseScale: Float = 1.3f

    // Playback Control Limits
    var adThreshold = 30
    /**
     * The AdMob listener compares adThreshold with redCount and adCounterLimit with greenCount, in
     * both cases as text.
     */
    var adCounterLimit = 5
    /**
     * These three limits are the click counts at which the play, next and previous buttons take
     * the ad path. All three are checked against the one shared clickCount.
     */
    var playLimit = 3
    var nextLimit = 4
    var prevLimit = 4

    // Handler for updating the UI
    val handler = Handler()

    // Runnable to update the time labels and seek arc
    val progressRunnable = object : Runnable {
        // Each tick reads duration and position from mediaPlayer, so the loop must be removed
        // before the player is stopped or released.
        override fun run() {
            val duration: Long = mediaPlayer!!.duration.toLong()
            val currentPosition: Long = mediaPlayer!!.currentPosition.toLong()

            // Update UI with formatted times
            textViewtime2.text = "" + formatTime(duration)
            textViewtime1.text = "" + formatTime(currentPosition)

            // Update SeekArc progress
            val progressPercentage: Int = computeProgressPercent(currentPosition, duration)
            seekArc.progress = progressPercentage

            // Schedule again for the next update
            handler.postDelayed(this, 100)
        }
    }

    /**
     * The AdMob banner is added to relativeLayout1, and its unit id is the prefix joined to the
     * banner id.
     */
    private fun setupAdMobBanner() {
        val layout: RelativeLayout = findViewById(R.id.relativeLayout1)
        val bannerView = com.google.android.gms.ads.AdView(this).also {
            it.adSize = com.google.android.gms.ads.AdSize.BANNER
            it.adUnitId = AppConfig.adUnitPrefix() + AppConfig.bannerUnitId()
            layout.addView(it)
        }
        val request = AdRequest.Builder().build()
        bannerView.loadAd(request)
    }

    /**
     * The Facebook banner is added to the same relativeLayout1, so both banners end up as children
     * of one layout.
     */
    private fun setupFacebookBanner() {
        facebookBanner = AdView(this, AppConfig.facebookBannerId(), AdSize.BANNER_HEIGHT_50).also { banner ->
            findViewById<RelativeLayout>(R.id.relativeLayout1).addView(banner)
            banner.loadAd()
        }
    }

    /**
     * Creates the Facebook interstitial and starts loading it. The listener reloads it after each
     * dismissal, so a later isAdLoaded check in the button handlers can pass again.
     */
    fun loadInterstitialAd() {
        facebookInterstitial = InterstitialAd(this, AppConfig.facebookInterstitialId()!!).apply {
            setAdListener(object : InterstitialAdListener {
                override fun onInterstitialDismissed(ad: Ad?) {
                    facebookInterstitial!!.loadAd()
                }

                override fun onError(ad: Ad?, adError: AdError?) {}
                override fun onAdLoaded(ad: Ad?) {}
                override fun onAdClicked(ad: Ad?) {}
                override fun onLoggingImpression(ad: Ad?) {}
                override fun onInterstitialDisplayed(ad: Ad?) {}
            })
            loadAd()
        }
    }

    //Admob init
    fun initInterstitial(context: Context, adUnitId: String) {
        //Admob
        interstitialAd = PublisherInterstitialAd(context)
        interstitialAd.adUnitId = adUnitId
        interstitialAd.loadAd(PublisherAdRequest.Builder().build())
        AdRequest.Builder()

        val listener =
            object : AdListener() {

                // Each close adds a red point. When text_R reads the same as adThreshold, for
                // example a redCount of 30 giving "30", the screen closes and both scores are
                // reset.
                override fun onAdClosed() {
                    redCount++
                    text_R.text = String.format("%s", redCount)
                    redCountText = text_R.text.toString()
                    totalCount++

                    if (redCountText == adThreshold.toString()) {
                        closeToStartScreen()
                        resetScores()
                    }
                }

                override fun onAdFailedToLoad(code: Int) {}

                // Leaving the app through the ad moves one point from red to green, so red 4 and
                // green 1 become red 3 and green 2. When green reaches adCounterLimit (5), both
                // scores are reset.
                override fun onAdLeftApplication() {
                    greenCount++
                    redCount--
                    text_G.text = String.format("%s", greenCount)
                    text_R.text = String.format("%s", redCount)
                    greenCountText = text_G.text.toString()

                    if (greenCountText == adCounterLimit.toString()) {
                        resetScores()
                    }
                }

                override fun onAdLoaded() {
                    // Shows the ad only when isLoaded is true.
                    if (interstitialAd.isLoaded) {
                        interstitialAd.show()
                    }
                }

                override fun onAdOpened() {}
            }

        interstitialAd.adListener = listener
    }

    /**
     * The slider's maximum is set to the music stream's maximum volume and its position to the
     * current volume, so each slider step maps to one volume step. Any exception is printed and
     * setup stops at that point.
     */
    private fun initVolumeControl() {
        try {
            audioManager = getSystemService(AUDIO_SERVICE) as AudioManager
            val volumeSeekbar = findViewById<SeekBar>(R.id.volumeSeekbar)
            volumeSeekbar.max = audioManager!!
                .getStreamMaxVolume(AudioManager.STREAM_MUSIC)
            volumeSeekbar.progress = audioManager!!
                .getStreamVolume(AudioManager.STREAM_MUSIC)
            volumeSeekbar
                .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                    override fun onStopTrackingTouch(arg0: SeekBar) {}
                    override fun onStartTrackingTouch(arg0: SeekBar) {}
                    override fun onProgressChanged(
                        arg0: SeekBar,
                        progress: Int,
                        arg2: Boolean
                    ) {
                        // Flag 0 changes the music volume without showing the system volume panel,
                        // and the label then echoes the new step.
                        audioManager!!.setStreamVolume(
                            AudioManager.STREAM_MUSIC, progress,
                            0
                        )
                        val volume_TextView =
                            findViewById<TextView>(R.id.volume_TextView)
                        volume_TextView.text = progress.toString()
                    }
                })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The parameter is matched against titleColumn. With a limit of "1", the
     * count is only ever 0 or 1. database must already be open, otherwise the !! throws.
     */
    fun isSongInFavorites(title: String): Boolean {
        val columns = arrayOf(DbColumns.keyColumn(), DbColumns.idColumn(), DbColumns.titleColumn(),
            DbColumns.descriptionColumn(), DbColumns.urlColumn())
        val selection = "${DbColumns.titleColumn()} =?"
        val selectionArgs = arrayOf(title)


        // The title is passed as a selection argument instead of being pasted into the selection
        // text.
        val cursor = database!!.query(
            DbColumns.tableName(),
            columns, selection, selectionArgs, null, null, null, "1"
        )

        val isInFavorites = cursor.count > 0
        cursor.close()

        return isInFavorites
    }

    /**
     * Converts the arc's percentage into a position in milliseconds with progressToPosition, seeks
     * there and restarts the loop. For example, progress 50 on a 200500 ms track seeks to 100000
     * ms.
     */
    override fun onStopTrackingTouch(arc: SeekArc) {
        var elapsedTime: Int
        handler.removeCallbacks(progressRunnable)
        elapsedTime = mediaPlayer!!.duration
        elapsedTime = progressToPosition(seekArc.progress, elapsedTime)
        mediaPlayer!!.seekTo(elapsedTime)
        startProgressUpdates()
    }

    /**
     * Each call queues one self-reposting chain of progressRunnable. This is why the seek and
     * track-change paths remove pending callbacks before the next start.
     */
    fun startProgressUpdates() {
        handler.postDelayed(progressRunnable, 100)
    }

    /**
     * Pauses the update loop, so seekArc.progress keeps the user's value until onStopTrackingTouch restarts the
     * loop.
     */
    override fun onStartTrackingTouch(arc: SeekArc) {
        handler.removeCallbacks(progressRunnable)
    }

    /**
     * Nothing happens while the arc is dragged; the seek is applied only in onStopTrackingTouch.
     */
    override fun onProgressChanged(arc: SeekArc, progress: Int, fromUser: Boolean) {
    }

    /**
     * Works in whole seconds. The duration is truncated to seconds, scaled by progress/100,
     * truncated again and turned back into milliseconds, so the result is always a multiple of
     * 1000. For duration 200500 and progress 50, sec is 200 and 200 × 0.5 = 100, which gives
     * 100000.
     */
    fun progressToPosition(progress: Int, duration: Int): Int {
        val sec = duration / 1000
        val secondsFromProgress = sec * (progress.toDouble() / 100)
        return secondsFromProgress.toInt() * 1000
    }

    // Helper to format the time (in milliseconds) into a string
    fun formatTime(time: Long): String {
        // Hours appear only when they are non-zero, minutes are not padded, and seconds are padded
        // to two digits. So 3725000 ms gives hours 1, minutes 2 and seconds 5, shown as "1:2:05",
        // while 65000 ms gives "1:05".
        val hours = (time / (1000 * 60 * 60)).toInt()
        val minutes = (time % (1000 * 60 * 60)).toInt() / (1000 * 60)
        val seconds = ((time % (1000 * 60 * 60)) % (1000 * 60) / 1000).toInt()
        return (if (hours > 0) "$hours:" else "") + minutes +
                ":" + if (seconds < 10) "0$seconds" else "" + seconds
    }

    // Helper to compute the progress percentage based on current position and total duration
    fun computeProgressPercent(currentPosition: Long, totalDuration: Long): Int {
        // Both values are truncated to whole seconds before dividing, so 95000 of 200000 ms gives
        // 95/200 × 100 = 47.5, returned as 47. A duration under one second makes both seconds 0,
        // and 0/0 as a Double is NaN, which toInt turns into 0.
        val currentSeconds = (currentPosition / 1000).toInt()
        val totalSeconds = (totalDuration / 1000).toInt()

        val progressPercent = (currentSeconds.toDouble() / totalSeconds.toDouble()) * 100
        return progressPercent.toInt()
    }

    /**
     * Needs title, imageUrl and url of favoriteList[index] to be non-null, otherwise the !! throws
     * before anything is saved.
     */
    fun saveFavorite(index: Int) {
        // Each save creates a new SongLoader. The row gets trackId as its id, together with the
        // title, image URL and stream URL of the list entry.
        dbHelper = SongLoader(this)
        songModel = MediaData().apply {
            id = this@Media_Activity_Fav.trackId
            title = FavoriteFragment.favoriteList[index].title!!
            imageUrl = FavoriteFragment.favoriteList[index].imageUrl!!
            url = FavoriteFragment.favoriteList[index].url!!
        }
        dbHelper!!.addFavorite(songModel!!)
    }

    fun playTrack(index: Int) {
        try {
            // reset returns the shared player to its idle state, so a new data source can be set
            // even in the middle of playback.
            mediaPlayer!!.reset()
            mediaPlayer!!.setAudioStreamType(AudioManager.STREAM_MUSIC)
            // If this throws one of the caught exceptions, the catch blocks only print it. The
            // rest of playTrack, including the heart and button setup, is then skipped.
            mediaPlayer!!.setDataSource(FavoriteFragment.favoriteList[index].url)

            // Set up animations for the favorite image
            scaleXAnimator = ObjectAnimator.ofFloat(
                findViewById<ImageButton>(R.id.fav_image),
                View.SCALE_X,
                pulseScale,
                normalScale
            )
            scaleYAnimator = ObjectAnimator.ofFloat(
                findViewById<ImageButton>(R.id.fav_image),
                View.SCALE_Y,
                pulseScale,
                normalScale
            )

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                translateZAnimator = ObjectAnimator.ofFloat(
                    findViewById<ImageButton>(R.id.fav_image),
                    View.TRANSLATION_Z,
                    pulseScale,
                    normalScale
                )
            }

            // Create a path for the animation using an interpolator
            mPath = Path()
            // Start at (0,0)
            mPath.moveTo(0f, 0f)
            // Intermediate points
            mPath.lineTo(0.5f, 1.3f)
            mPath.lineTo(0.75f, 0.8f)
            // End at (1,1)
            mPath.lineTo(1f, 1f)

            // The path passes y 1.3 at x 0.5, so the animated value overshoots. With the 1.3 → 1.0
            // range it reaches 1.3 + (1.0 − 1.3) × 1.3 = 0.91, then 1.06 at fraction 0.8, then
            // settles at 1.0. PathInterpolator needs the path to start at (0,0), end at (1,1) and
            // never go back in x, and these points satisfy all three.
            val pathInterpolator =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    PathInterpolator(mPath)
                } else {
                    TODO("VERSION.SDK_INT < LOLLIPOP")
                }

            // Set up the animator set
            animatorSet = AnimatorSet().apply {
                // All three animators share the 300 ms duration and the path interpolator.
                playTogether(scaleXAnimator, scaleYAnimator, translateZAnimator)
                duration = 300
                interpolator = pathInterpolator
            }

            // Check if the track is in favorites and update the heart image
            val songTitle = FavoriteFragment.favoriteList[index].title!!
            // favoriteFlag is set from the database here, so the click listener starts from the
            // stored state of this title.
            val isFavorite = isSongInFavorites(songTitle)
            val heartImage = if (isFavorite) {
                favoriteFlag = true
                if (heartFilled) {
                    R.drawable.ic_favorite_black_24dp
                } else {
                    R.drawable.ic_favorite_red_24dp
                }
            } else {
                favoriteFlag = false
                if (heartFilled) {
                    R.drawable.ic_favorite_red_24dp
                } else {
                    R.drawable.ic_favorite_black_24dp
                }
            }
            findViewById<ImageButton>(R.id.fav_image).setImageResource(heartImage)

            // Set up click listener for the heart image
            findViewById<ImageButton>(R.id.fav_image).setOnClickListener {
                // favoriteFlag follows the drawable shown, so each click flips both. The save and
                // deleteRow branches key on the title in the same column that isSongInFavorites
                // reads.
                if (favoriteFlag == false) {
                    favoriteFlag = true
                    animatorSet.start()
                    findViewById<ImageButton>(R.id.fav_image).setImageResource(
                        if (heartFilled) R.drawable.ic_favorite_black_24dp
                        else R.drawable.ic_favorite_red_24dp
                    )
                    saveFavorite(index)
                    Snackbar.make(
                        findViewById<RelativeLayout>(R.id.coordinatorLayout),
                        this@Media_Activity_Fav.getString(R.string.text16),
                        Snackbar.LENGTH_SHORT
                    ).show()
                } else {
                    favoriteFlag = false
                    animatorSet.start()
                    findViewById<ImageButton>(R.id.fav_image).setImageResource(
                        if (heartFilled) R.drawable.ic_favorite_red_24dp
                        else R.drawable.ic_favorite_black_24dp
                    )
                    // The delete uses a new SongLoader in the same way saveFavorite does, and it
                    // matches rows on titleColumn.
                    dbHelper = SongLoader(this)
                    dbHelper!!.deleteRow(DbColumns.tableName(), DbColumns.titleColumn(), FavoriteFragment.favoriteList[index].title!!)
                    Snackbar.make(
                        findViewById<RelativeLayout>(R.id.coordinatorLayout),
                        this@Media_Activity_Fav.getString(R.string.text17),
                        Snackbar.LENGTH_SHORT
                    ).show()
                }
            }

            // UI adjustments for buffering / preparing
            findViewById<ProgressBar>(R.id.prog).visibility = View.VISIBLE
            // Next and previous stay disabled and play stays hidden until the prepared listener
            // runs, so the track cannot be switched while a prepare is pending.
            findViewById<ImageButton>(R.id.but_next).isEnabled = false
            findViewById<ImageButton>(R.id.but_previous).isEnabled = false
            findViewById<ImageButton>(R.id.but_play).visibility = View.GONE

            // Prepare the MediaPlayer asynchronously
            mediaPlayer!!.prepareAsync()
            // Once preparation finishes, this starts playback and the progress loop, then restores
            // the controls hidden above.
            mediaPlayer!!.setOnPreparedListener {
                it.start()
                startProgressUpdates()
                findViewById<ImageButton>(R.id.but_play)
                    .setImageResource(R.drawable.ic_pause_circle_filled_black_24dp)
                findViewById<ImageButton>(R.id.but_play).visibility = View.VISIBLE
                findViewById<ImageButton>(R.id.but_next).isEnabled = true
                findViewById<ImageButton>(R.id.but_previous).isEnabled = true
                findViewById<ProgressBar>(R.id.prog).visibility = View.GONE
            }

            // When the track completes, move to the next track if available
            mediaPlayer!!.setOnCompletionListener {
                textViewtime1.text = ""
                // The player advances only while a later track exists. After the last track, no
                // new track is started.
                if (currentIndex < FavoriteFragment.favoriteList.size - 1) {
                    handler.removeCallbacks(progressRunnable)
                    seekArc.setProgress(0)
                    currentIndex++
                    playTrack(currentIndex)
                }
            }

            // Update play button icon and title display
            findViewById<ImageButton>(R.id.but_play)
                .setImageResource(R.drawable.ic_pause_circle_filled_black_24dp)
            findViewById<TextView>(R.id.t_textView).text = FavoriteFragment.favoriteList[index].title
            // The arc is set to 0 and then 100 before preparation finishes, and progressRunnable
            // overwrites it once the loop runs.
            seekArc.setProgress(0)
            seekArc.setProgress(100)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * The loop is removed before stop(), so a tick cannot query a stopped player. Setting
     * isActive to false makes onCreate close the screen again on later launches.
     */
    fun closeToStartScreen() {
        prefHelper.isActive = false
        handler.removeCallbacks(progressRunnable)
        mediaPlayer?.stop()
        // finishAffinity closes this task's activities, and then activuty_never is started.
        finishAffinity()
        startActivity(Intent(this@Media_Activity_Fav, activuty_never::class.java))
    }

    /**
     * Zeros both counters and their labels. clear() then empties the whole prefsName file rather
     * than just the two keys, and apply writes it in the background.
     */
    fun resetScores() {
        greenCount = 0
        redCount = 0
        text_G.text = String.format("%s", greenCount)
        text_R.text = String.format("%s", redCount)
        prefsEditor = prefs!!.edit()
        prefsEditor.clear()
        prefsEditor.apply()
    }

    /**
     * The loop is removed before the player is stopped, so no tick reads a stopped player. Both
     * finish and super then end the activity.
     */
    override fun onBackPressed() {
        handler.removeCallbacks(progressRunnable)
        seekArc.progress = 0
        mediaPlayer!!.stop()
        finish()
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_media_)

        // Forces a left-to-right layout whatever the locale; layoutDirection exists from API 17
        // on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            val decorView = window.decorView
            decorView.layoutDirection = View.LAYOUT_DIRECTION_LTR
        }

        //Preferences manager helper
        prefHelper = PrefsManager(this)
        // When the stored flag is off, the screen is closed at once, but onCreate still runs
        // through to its end afterwards.
        if (!prefHelper.isActive) {
            closeToStartScreen()
            finishAffinity()
        }

        //Scores
        text_G = findViewById(R.id.text_vier)
        text_R = findViewById(R.id.text_roge)

        // Initialize SharedPreferences
        prefs = getSharedPreferences(prefsName, MODE_PRIVATE)
        // Saved scores are restored here. They default to 0 when nothing is stored, for example
        // after resetScores cleared the file.
        greenCount = prefs!!.getInt(prefGreenKey, 0)
        redCount = prefs!!.getInt(prefRedKey, 0)

        // Update initial display
        text_G.text = String.format("%s", greenCount)
        text_R.text = String.format("%s", redCount)

        textViewtime2 = findViewById(R.id.textViewtime2a)
        textViewtime1 = findViewById(R.id.textViewtime1a)

        // Initialize SeekArc
        seekArc = findViewById(R.id.seekArca)

        // Initialize MediaPlayer for audio playback
        mediaPlayer = MediaPlayer()

        // Setup volume control
        initVolumeControl()

        //====================================
        //Setup Admob banner
        setupAdMobBanner()

        // Initialize the Facebook interstitial
        loadInterstitialAd()

        //====================================
        // Setup Facebook banner
        setupFacebookBanner()

        //Check ad status detected
        if (!AppConfig.adNetwork().contains("")) {
            //Facebook Interstitial ad status and check it if it's loaded or not
            if (facebookInterstitial!!.isAdLoaded && !facebookInterstitial!!.isAdInvalidated) {
                facebookInterstitial!!.show() //Show interstitial ad
            }
        } else {
            //Initial the interstitial ad
            initInterstitial(this, AppConfig.adUnitPrefix() + AppConfig.startInterstitialUnitId())
        }

        // Retrieve the selected track position from the intent
        startPosition = this.intent.getIntExtra("position", -1)

        // Set up the text view with the current media title and open the favorites database
        val textView = findViewById<TextView>(R.id.t_textView)
        // The intent must carry extras, because a null bundle throws here. The title shown comes
        // from the "mediaTitel" key.
        textView.text = intent.extras!!.getString("mediaTitel")
        try {
            // database must open here, because isSongInFavorites, which playTrack calls below,
            // relies on it. A failure is only shown as a toast.
            dbHelper = SongLoader(this)
            database = dbHelper!!.writableDatabase
        } catch (e: Exception) {
            Toast.makeText(
                applicationContext,
                e.message.toString(), Toast.LENGTH_LONG
            ).show()
        }

        // Configure the seek arc with the current duration and track index
        seekArc.progress = mediaPlayer!!.duration
        // currentIndex starts at the intent's position. The buttons and the completion listener
        // then keep it within 0 to favoriteList.size − 1.
        currentIndex = startPosition
        playTrack(currentIndex)
        seekArc.setOnSeekArcChangeListener(this)


        // Validate the provided URL and play the track, or disable play if invalid
        if (URLUtil.isValidUrl(intent.extras!!.getString("mediaUrl"))) {
            playTrack(currentIndex)
        } else {
            findViewById<ImageButton>(R.id.but_play).isEnabled = false
            super.onBackPressed()
        }

        // Set up the navigation button to open the photo recycler view activity
        findViewById<ImageButton>(R.id.btn_photo)
            .setOnClickListener {
                startActivity(
                    Intent(
                        this@Media_Activity_Fav,
                        Photo_recyclerView::class.java
                    )
                )
            }

        // Set up the "Previous" button with click logic for iterating through tracks
        findViewById<ImageButton>(R.id.but_previous)
            .setOnClickListener {
                // Increment the click count and conditionally show ads based on the play limit
                clickCount++
                if (clickCount >= prevLimit) {
                    clickCount = 0
                    if (AppConfig.adNetwork().contains("")) {
                        initInterstitial(this@Media_Activity_Fav, AppConfig.adUnitPrefix() + AppConfig.clickInterstitialUnitId())
                    } else {
                        if (facebookInterstitial!!.isAdLoaded && !facebookInterstitial!!.isAdInvalidated) {
                            facebookInterstitial!!.show()
                        }
                    }
                }
                // Remove pending progress updates, reset the seek arc, and play the previous track
                handler.removeCallbacks(progressRunnable)
                seekArc.progress = 0
                // On the first track the index stays at 0, though the loop is still removed and
                // the arc reset.
                if (currentIndex > 0) {
                    currentIndex--
                    playTrack(currentIndex)
                }
            }

        // Set up the "Next" button with click logic for skipping to the next track
        findViewById<ImageButton>(R.id.but_next)
            .setOnClickListener {
                clickCount++
                if (clickCount >= nextLimit) {
                    clickCount = 0
                    if (AppConfig.adNetwork().contains("")) {
                        initInterstitial(
                            this@Media_Activity_Fav,
                            AppConfig.adUnitPrefix() + AppConfig.clickInterstitialUnitId()
                        )
                    } else {
                        if (facebookInterstitial!!.isAdLoaded && !facebookInterstitial!!.isAdInvalidated) {
                            facebookInterstitial!!.show()
                        }
                    }
                }
                handler.removeCallbacks(progressRunnable)
                seekArc.progress = 0
                // On the last track nothing new plays, but the loop has already been removed and
                // the arc reset.
                if (currentIndex < FavoriteFragment.favoriteList.size - 1) {
                    currentIndex++
                    playTrack(currentIndex)
                }
            }

        // Set up the "Play/Pause" button to toggle playback state
        findViewById<ImageButton>(R.id.but_play)
            .setOnClickListener {
                clickCount++
                if (clickCount >= playLimit)
                {
                    clickCount = 0
                    if (AppConfig.adNetwork().contains(""))
                    {
                        initInterstitial(this@Media_Activity_Fav, AppConfig.adUnitPrefix() + AppConfig.clickInterstitialUnitId())
                    } else {
                        if (facebookInterstitial!!.isAdLoaded && !facebookInterstitial!!.isAdInvalidated) {
                            facebookInterstitial!!.show()
                        }
                    }
                }
                // Chooses pause or start from the player's current state and swaps the button icon
                // to match.
                if (mediaPlayer!!.isPlaying) {
                    if (mediaPlayer == null) {
                        return@setOnClickListener
                    }
                    mediaPlayer!!.pause()
                    findViewById<ImageButton>(R.id.but_play)
                        .setImageResource(R.drawable.ic_play_circle_filled_black_24dp)
                } else {
                    if (mediaPlayer == null) {
                        return@setOnClickListener
                    }
                    mediaPlayer!!.start()
                    findViewById<ImageButton>(R.id.but_play)
                        .setImageResource(R.drawable.ic_pause_circle_filled_black_24dp)
                }
            }

    }

    /**
     * The loop is removed before release, so no later tick touches a released player. database is
     * then closed if it was opened.
     */
    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacks(progressRunnable)
        mediaPlayer!!.release()
        database?.close()
    }

    override fun onPause() {
        super.onPause()
        // Scores are written under the same keys in both onPause and onStop, and apply commits
        // them in the background.
        prefsEditor = prefs!!.edit()
        prefsEditor.putInt(prefGreenKey, greenCount)
        prefsEditor.putInt(prefRedKey, redCount)
        prefsEditor.apply()
    }

    override fun onResume() {
        super.onResume()
        backgroundHelper = PrefsHelper()
        // The background URL is read again on every resume and loaded into layout_background with
        // Glide, so a changed setting shows on return.
        backgroundUrl = backgroundHelper!!.getBackgroundUrl(this)

        Glide.with(this)
            .load(backgroundUrl)
            .into(findViewById<ImageView>(R.id.layout_background))
    }


    override fun onStop() {
        super.onStop()
        prefsEditor = prefs!!.edit()
        prefsEditor.putInt(prefGreenKey, greenCount)
        prefsEditor.putInt(prefRedKey, redCount)
        prefsEditor.apply()
    }
}
