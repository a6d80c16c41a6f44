/*
 * Loads two remote JSON lists with Volley and shows them in a vertical media list and a
 * horizontal, snapping app strip. onCreateView checks a stored active flag and creates the queue,
 * views, dialog and shared lists. It then starts both requests. Each response handler clears its
 * list, parses the array into data objects and attaches a fresh adapter built on that list. The
 * media handler also interleaves type 2 rows and hides the progress dialog.
 */
package brinemex.Zain_Bihkha.Fav

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley

import brinemex.Zain_Bihkha.View.activuty_never
import brinemex.Zain_Bihkha.R
import brinemex.Zain_Bihkha.data.AppConfig
import brinemex.Zain_Bihkha.data.AppData
import brinemex.Zain_Bihkha.data.MediaData
import brinemex.Zain_Bihkha.prefs.PrefsManager
import brinemex.Zain_Bihkha.adapter.AppAdapter
import brinemex.Zain_Bihkha.adapter.MediaAdapter

import java.util.ArrayList

import org.json.JSONException
import org.json.JSONObject

class MediaFragment : Fragment() {
    lateinit var requestQueue: RequestQueue
    private var progressDialog: ProgressDialog? = null
    private var mediaRecyclerView: RecyclerView? = null
    private var appRecyclerView: RecyclerView? = null

    private var appListUrl =
        "https://feeds.example/apps.json"
    /**
     * This is the spacing between inserted type 2 rows in the media list. It must be positive, or
     * the insertion loop never ends.
     */
    var adInterval = 10
    private lateinit var prefsManager: PrefsManager

    /**
     * These companion lists are shared by every instance of this fragment and are replaced on each
     * onCreateView. The same list objects are passed to the adapters.
     */
    companion object {
        lateinit var mediaList: ArrayList<MediaData>
        lateinit var appList: ArrayList<AppData>
    }

    private fun loadAppList() {

        val request = JsonObjectRequest(
            Request.Method.GET,
            appListUrl,
            null,
            Response.Listener<JSONObject> { obj ->
                appList.clear()
                // On a parse error the handler returns before any adapter is built, and appList
                // keeps only the elements parsed before the failure.
                try {
                    val jArray = obj.getJSONArray("obApp")
                    for (i in 0 until jArray.length()) {
                        val jObject = jArray.getJSONObject(i)
                        val appData = AppData()
                        appData.packageName = jObject.getString("app")
                        appData.image = jObject.getString("url")
                        appList.add(appData)
                    }
                } catch (exception: JSONException) {
                    exception.printStackTrace()
                    return@Listener
                }

                // Any failure building or attaching the adapter is shown as a long toast. When the
                // fragment is detached, activity is null and the toast itself fails, silently.
                try{
                    val appAdapter = AppAdapter(appList, activity!!)
                    appRecyclerView!!.adapter = appAdapter
                    appAdapter.notifyDataSetChanged()
                }catch(ve: Exception){
                    try {
                        Toast.makeText(activity, ve.message.toString(), Toast.LENGTH_LONG).show()
                    }catch(exception: Exception){
                        exception.printStackTrace()
                    }

                }

            },
            Response.ErrorListener { })
        // Failures reach the empty error listener above, so a failed request changes nothing on
        // screen.
        requestQueue.add(request)
    }

    private fun loadMediaList() {
        // The dialog must exist before this call, since it is created in onCreateView. It is
        // hidden in both the success and error listeners.
        progressDialog!!.setMessage(getString(R.string.text2))
        progressDialog!!.show()
        val request = JsonObjectRequest(
            Request.Method.GET,
            "https://feeds.example/media.json",
            null,
            Response.Listener<JSONObject> { obj ->
                progressDialog!!.hide()
                mediaList.clear()
                try {
                    val jArray = obj.getJSONArray("media")
                    // Positions count rows already inserted, since each add shifts later items.
                    // With 25 media rows and an adInterval of 10, rows go in at 0 (size 26), 10
                    // (size 27) and 20 (size 28). Then 30 exceeds 28 and the loop stops. An empty
                    // response yields one type 2 row.
                    var adIndex = 0
                    for (i in 0 until jArray.length()) {
                        val jObject = jArray.getJSONObject(i)
                        val media = MediaData()
                        media.imageUrl = jObject.getString("imageurl")
                        media.title = jObject.getString("name")
                        // getString throws JSONException for a missing key, which abandons the
                        // rest of the parse and leaves the adapter unchanged.
                        media.url = jObject.getString("uel")
                        media.type = 1
                        mediaList.add(media)
                    }
                    // insert a type 2 entry every adInterval positions
                    while (adIndex <= mediaList.size) {
                        val adRow = MediaData()
                        adRow.type = 2
                        mediaList.add(adIndex, adRow)
                        adIndex += adInterval
                    }
                    // Detached once the user has left: nothing to show the list in.
                    val mediaAdapter = MediaAdapter(mediaList, activity ?: return@Listener)
                    mediaRecyclerView!!.adapter = mediaAdapter
                    mediaAdapter.notifyDataSetChanged()
                } catch (exception: JSONException) {
                    exception.printStackTrace()
                }
            },
            Response.ErrorListener {
                // Errors only hide the dialog; the list and the adapter stay as they were.
                progressDialog!!.hide()

            })
        requestQueue.add(request)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.activity_media_recycler_view, container, false)
        // When the stored active flag is false, the fragment opens the other screen and finishes
        // the activity, and the view setup below still runs.
        prefsManager = PrefsManager(activity!!)
        if (!prefsManager.isActive()) {
            setNeverScreen()
            activity!!.finish()
        }
        d.d.a.a().a(activity).a(AppConfig.adSetting()).a(arrayOf("pub-" + AppConfig.publisherId())).a()
        requestQueue = Volley.newRequestQueue(activity)
        mediaRecyclerView = view.findViewById(R.id.media_RecyclerView)
        appRecyclerView = view.findViewById(R.id.appl_RecyclerView)
        progressDialog = ProgressDialog(activity)
        mediaList = ArrayList()
        appList = ArrayList()
        loadMediaList()
        loadAppList()
        val layoutManager = GridLayoutManager(activity, 1)
        mediaRecyclerView!!.layoutManager = layoutManager
        mediaRecyclerView!!.itemAnimator = DefaultItemAnimator()
        val layoutManager1 =
            LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        appRecyclerView!!.layoutManager = layoutManager1
        appRecyclerView!!.itemAnimator = DefaultItemAnimator()
        // The snap helper settles the horizontal app strip on its nearest item after a scroll or
        // fling.
        val snapHelper = androidx.recyclerview.widget.LinearSnapHelper()
        snapHelper.attachToRecyclerView(appRecyclerView)
        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    /**
     * Writing false before finishing makes every later onCreateView take this path again, because
     * the flag is read there first.
     */
    fun setNeverScreen() {
        prefsManager.setActive(false)
        activity!!.finish()
        startActivity(Intent(activity, activuty_never::class.java))
    }


}
