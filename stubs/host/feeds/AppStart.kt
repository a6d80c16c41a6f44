// The start command's host part: runs the app under Robolectric as a device would. The feed
// stand-in serves, Splash_Scrine is launched, the looper and clock run, and each Activity that an
// Intent names is started in turn; each one's name and what it shows are printed.
package feeds

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import brinemex.Zain_Bihkha.R
import brinemex.Zain_Bihkha.View.Splash_Scrine
import brinemex.Zain_Bihkha.idleUntil
import brinemex.Zain_Bihkha.nextStarted
import brinemex.Zain_Bihkha.open
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AppStart {

    @Test
    fun start() {
        FeedServer.start()
        var activity: Activity = Robolectric.buildActivity(Splash_Scrine::class.java).setup().get()
        while (true) {
            show(activity)
            var intent = nextStarted()
            for (second in 1..6) {
                if (intent != null) break
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
                intent = nextStarted()
            }
            activity = open(intent ?: break)
        }
        val image = activity.findViewById<ImageView>(R.id.image_scrine)
        idleUntil("the config's image") { image.drawable != null }
        println("${activity.javaClass.simpleName}: config image loaded, ${image.drawable.javaClass.simpleName} " +
                "${image.drawable.intrinsicWidth}x${image.drawable.intrinsicHeight}")
    }

    private fun show(activity: Activity) {
        println("== ${activity.javaClass.simpleName}")
        describe(activity.window.decorView, "  ")
    }

    private fun describe(view: View, indent: String) {
        if (view.visibility != View.VISIBLE) return
        when (view) {
            is TextView -> if (view.text.isNotEmpty()) println("$indent${view.javaClass.simpleName} \"${view.text}\"")
            is ImageView -> println("$indent${view.javaClass.simpleName} " + (view.drawable?.javaClass?.simpleName ?: "(empty)"))
            is RecyclerView -> println("$indent${view.javaClass.simpleName} with ${view.adapter?.itemCount ?: 0} items")
            is ViewGroup -> for (i in 0 until view.childCount) describe(view.getChildAt(i), indent)
        }
    }
}
