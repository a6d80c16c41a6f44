/*
 * Robolectric tests of the photo grid, Photo_recyclerView, and of the full-size preview,
 * item_image_full, that it opens. A tap on the grid starts the preview. Its save button stores the
 * photo's URL through PrefsHelper, the same value the players read for their background, and its
 * wallpaper button sets the system wallpaper.
 */
package brinemex.Zain_Bihkha

import android.app.WallpaperManager
import android.widget.ImageButton
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import brinemex.Zain_Bihkha.View.Photo_recyclerView
import brinemex.Zain_Bihkha.View.item_image_full
import brinemex.Zain_Bihkha.prefs.PrefsHelper
import com.dd.morphingbutton.MorphingButton
import feeds.FeedServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PhotosTest {

    @Before
    fun serveFeeds() = FeedServer.start()

    @Test
    fun thePlayersPhotoButtonOpensAThreeColumnGridOfTheFeed() {
        // Opens the player on row 1 of the media tab, whose photo button then opens the grid:
        // three columns over the feed's four photos.
        val player = openPlayer(openMediaTab(), 1)
        player.findViewById<ImageButton>(R.id.btn_photo).performClick()
        val photos: Photo_recyclerView = open(nextStarted()!!)
        val grid = photos.findViewById<RecyclerView>(R.id.recycler_view)
        idleUntil("the photos feed") { grid.adapter != null }
        assertEquals(3, (grid.layoutManager as GridLayoutManager).spanCount)
        assertEquals(4, grid.adapter!!.itemCount)
    }

    @Test
    fun aPhotoSavesAsBackgroundAndSetsTheWallpaper() {
        val photos = Robolectric.buildActivity(Photo_recyclerView::class.java).setup().get()
        val grid = photos.findViewById<RecyclerView>(R.id.recycler_view)
        idleUntil("the photos feed") { grid.adapter != null }
        // Position 2 is the third photo, so the URL saved below is photo3.png.
        tapRow(grid, 2)
        val preview: item_image_full = open(nextStarted()!!)
        val image = preview.findViewById<ImageView>(R.id.preview)
        idleUntil("the photo") { image.drawable != null }

        val save = preview.findViewById<MorphingButton>(R.id.id_preview2)
        assertEquals(preview.getString(R.string.text6), save.text)
        save.performClick()
        assertEquals("https://content.example/img/photo3.png", PrefsHelper().getBackgroundUrl(preview))
        assertEquals(preview.getString(R.string.text4), ShadowToast.getTextOfLatestToast())
        // After saving, the save button's left drawable turns into the done icon.
        assertEquals(R.drawable.ic_done_black_24dp, shadowOf(save.compoundDrawables[0]).createdFromResId)

        val wallpaper = preview.findViewById<MorphingButton>(R.id.id_preview1)
        assertEquals(preview.getString(R.string.text7), wallpaper.text)
        // The wallpaper is set by work that ends with a toast, so the test waits for the toast
        // before reading the system bitmap.
        wallpaper.performClick()
        idleUntil("the wallpaper") { ShadowToast.showedToast(preview.getString(R.string.text5)) }
        assertNotNull(shadowOf(WallpaperManager.getInstance(preview)).getBitmap(WallpaperManager.FLAG_SYSTEM))
    }
}
