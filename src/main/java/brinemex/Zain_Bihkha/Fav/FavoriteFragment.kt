package brinemex.Zain_Bihkha.Fav

import android.app.ProgressDialog
import android.os.AsyncTask
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import data.local.database.sqlite.favorites.helper.SongLoader

import brinemex.Zain_Bihkha.R
import brinemex.Zain_Bihkha.adapter.MediaAdapter2
import brinemex.Zain_Bihkha.data.MediaData

import java.util.ArrayList

/**
 * Shows the favorite songs in a one-column list, with swipe-to-refresh and a text shown instead
 * when there are none.
 */
class FavoriteFragment: Fragment() {


    private lateinit var recyclerView: RecyclerView

    /** Set once the first load has finished, so that [onResume] only reloads after it */
    private var needsReload: Boolean? = false

    private lateinit var adapter: MediaAdapter2

    private lateinit var swipeRefresh: SwipeRefreshLayout

    private lateinit var songLoader: SongLoader

    /** Shown while the favorites are loaded for the first time */
    private lateinit var progressDialog: ProgressDialog

    /**
     * The list lives in the companion, so all instances share one list, and each onCreateView
     * replaces it with a new one.
     */
    companion object{

        /** The list of favorite songs */
        lateinit var favoriteList: ArrayList<MediaData>
    }



    override fun onCreateView(
        inflater: LayoutInflater,
        parent: ViewGroup?, savedInstanceState: Bundle?
        ): View? {
        val mainView=inflater.inflate(R.layout.fragment_profile,parent,false)

           swipeRefresh = mainView.findViewById(R.id.swipe_container)
           swipeRefresh.setOnRefreshListener {
               reloadData()
           }

           recyclerView = mainView.findViewById(R.id.recycler_view1)

           // One column makes the grid act as a vertical list.
           val layoutManager = GridLayoutManager(activity!!,1)
           recyclerView.layoutManager = layoutManager

           // The adapter below gets this same list object, so later clear and addAll calls on
           // favoriteList reach it once it is notified.
           favoriteList = ArrayList<MediaData>()

           adapter = MediaAdapter2(favoriteList, activity!!)

           recyclerView.itemAnimator = DefaultItemAnimator()

           recyclerView.adapter = adapter

           adapter.notifyDataSetChanged()

           /** Intializing the song loader*/
           songLoader = SongLoader(activity!!)

           /** Initialize the progress dialog and set the message*/
           progressDialog = ProgressDialog(activity)
           progressDialog.setMessage(getString(R.string.text2))
           progressDialog.show()

           /** Load the data with [loadData] method */
           loadData()

           return mainView

    }


    /** First time loading the data */
    private fun loadData() {
        object: AsyncTask<Void, Void, ArrayList<MediaData>>() {
            /** Loading the data in background */
            override fun doInBackground(vararg params: Void?): ArrayList<MediaData>? {
                /** Getting the list of favorite songs */
                val favoriteSongs = songLoader.loadSongs()
                // Set only after the first load, so an onResume during that load does not load the
                // songs a second time.
                setNeedsReload(true)
                return favoriteSongs

            }
            /** After data is loaded we need to notify the data chanage
             * to our [adapter] and hide our [progressDialog] */
            override fun onPostExecute(result : ArrayList<MediaData>?) {
                super.onPostExecute(result)
                // The adapter's list changes here on the main thread, where the list reads it.
                /** clearing the list firsts so that
                 * we don't have duplicates */
                favoriteList.clear()
                /** Adding the loaded songs to the list */
                favoriteList.addAll(result!!)
                adapter.notifyDataSetChanged()
                showListOrText()
                progressDialog.hide()
            }
        }.execute()
    }

    /** Used by the first load and by both reloads. */
    private fun showListOrText() {
        // The first load can end after the user has left, when the view is gone.
        if (view == null) return
        // Empty list: show the text view and hide the list. Otherwise the reverse. Both
        // branches set both views.
        if(favoriteList.size==0){
            val textView:TextView = view!!.findViewById(R.id.textView)
            textView.visibility=View.VISIBLE
            val recyclerView: RecyclerView = view!!.findViewById(R.id.recycler_view1)
            recyclerView.visibility=View.GONE
        }else{
            val textView:TextView = view!!.findViewById(R.id.textView)
            textView.visibility=View.GONE
            val recyclerView: RecyclerView = view!!.findViewById(R.id.recycler_view1)
            recyclerView.visibility=View.VISIBLE
        }
    }

    /** Reloads the favorites when the user swipes down to refresh */

    private fun reloadData() {
        // Loads synchronously on the main thread, then stops the refresh spinner.
        favoriteList.clear()
        favoriteList.addAll(songLoader.loadSongs())
        adapter.notifyDataSetChanged()
        showListOrText()
        swipeRefresh.isRefreshing = false
    }

    /** To change the value of [needsReload] var */
    fun setNeedsReload(value: Boolean?) {
        needsReload = value
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }


    /** On resume the list is reloaded, but only once [needsReload] is true */
    override fun onResume() {
        super.onResume()
        // needsReload is nullable. Null is handled like false and skips the reload.
        needsReload?.let {

            if (it == true) {
                favoriteList.clear()
                favoriteList.addAll(songLoader.loadSongs())
                adapter.notifyDataSetChanged()
                showListOrText()
            }
        }
    }

}
