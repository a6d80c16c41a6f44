/*
 * Fetches one JSON object over HTTP with Volley, turns each entry of its "obPhoto" array into an
 * ImageData holding the entry's "photo" string, and shows them in a three-column grid. onCreate
 * builds the request queue, finds the views, creates the empty list and then calls loadPhotos. The
 * response arrives later on the main thread, so the grid's layout manager, set after that call, is
 * already in place when the adapter is attached. The progress dialog is shown before the request
 * is queued and hidden in both the success and the error callback.
 */
package brinemex.Zain_Bihkha.View

import android.app.ProgressDialog
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley

import brinemex.Zain_Bihkha.R
import brinemex.Zain_Bihkha.adapter.ImageAdapter
import brinemex.Zain_Bihkha.data.ImageData

import org.json.JSONException

import java.util.ArrayList

class Photo_recyclerView : AppCompatActivity() {

    private lateinit var recyclerView: RecyclerView
    lateinit var requestQueue: RequestQueue

    private lateinit var progressDialog: ProgressDialog
    private lateinit var photoList: MutableList<ImageData>

    /**
     * Shows the progress dialog, then queues a single GET request; the list and the grid change
     * only inside the success callback.
     */
    private fun loadPhotos() {
        progressDialog.setMessage(getString(R.string.text1))
        progressDialog.show()
            // Request a JSON response from the provided URL.
            val request = JsonObjectRequest(
                Request.Method.GET, "https://content.example/app/photos", null,
                { response ->
                    progressDialog.hide()
                    // Clearing first means the list holds only this response's photos; for
                    // example, three entries in "obPhoto" give three ImageData items and three
                    // grid cells.
                    photoList.clear()
                    try {
                        val jsonArray = response.getJSONArray("obPhoto")
                        // Loop through the array elements
                        for (i in 0 until jsonArray.length()) {
                            val photoObj = jsonArray.getJSONObject(i)
                            // Get values
                            val getPhoto = photoObj.getString("photo")
                            val imageData = ImageData()
                            imageData.setImage(getPhoto)
                            photoList.add(imageData)
                        }
                        // A new adapter wrapping photoList itself is created and attached each
                        // time a response is parsed without error.
                        val adapter: RecyclerView.Adapter<ImageAdapter.ImageViewHolder>?
                        adapter = ImageAdapter(photoList, applicationContext)
                        recyclerView.setAdapter(adapter)
                        adapter.notifyDataSetChanged()
                    } catch (e: JSONException) {
                        // A missing "obPhoto" key or "photo" field ends up here; any photos read
                        // before it stay in photoList, but no adapter is attached.
                        e.printStackTrace()
                    }
                }, {
                    // On a request error only the dialog is hidden and the list is left as it was.
                    progressDialog.hide()
                })
            // Add the request to the RequestQueue.
            requestQueue.add(request)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.photo_recyclerview)
        // The queue must exist before loadPhotos runs, since that method adds its request to it.
        requestQueue = Volley.newRequestQueue(baseContext)
        recyclerView = findViewById(R.id.recycler_view)
        progressDialog = ProgressDialog(this)
        photoList = ArrayList()
        loadPhotos()
        // Three columns per row.
        val layoutManager = GridLayoutManager(applicationContext, 3)
        recyclerView.setLayoutManager(layoutManager)
        recyclerView.setItemAnimator(DefaultItemAnimator())
    }

}
