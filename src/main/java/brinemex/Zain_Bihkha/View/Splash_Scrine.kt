/*
 * Shows a splash layout, starts fetching a remote JSON configuration into AppConfig, and then
 * either blocks with a no-network dialog or opens Scrine_loding after a delay. onCreate creates
 * the Volley queue before calling loadData, which queues a GET whose success is handled by
 * ResponseListener and whose failure goes to ErrorListener. The fetch runs asynchronously
 * alongside the five-second timer, so nothing here waits for the configuration to arrive before
 * moving on.
 */
package brinemex.Zain_Bihkha.View

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley

import brinemex.Zain_Bihkha.R
import brinemex.Zain_Bihkha.data.AppConfig

import org.json.JSONException
import org.json.JSONObject

class Splash_Scrine : AppCompatActivity() {

    /**
     * Assigned in onCreate; loadData reads it, so calling loadData before that assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var requestQueue: RequestQueue
    private var dataUrl = "https://data.example/app/config.json"

    private fun loadData() {

        // Passing null as the body sends no payload; a response that does not parse as a JSON
        // object goes to the error listener instead.
        val jsonObjectRequest = JsonObjectRequest(Request.Method.GET, dataUrl, null,
             ResponseListener,  ErrorListener)
        requestQueue.add(jsonObjectRequest)


    } 

  // Copies the remote configuration into AppConfig
  private object  ResponseListener: Response.Listener<JSONObject> {
      override fun onResponse(response: JSONObject) {
          try {
              // Every element of the array calls the same AppConfig setters, so with several
              // elements the last one's values remain, and an empty array leaves AppConfig
              // unchanged.
              val jsonArray = response.getJSONArray("euro")
              for (i in 0 until jsonArray.length()) {
                  val jsonObject = jsonArray.getJSONObject(i)
                  AppConfig.setPublisherId(jsonObject.getString("polo"))
                  AppConfig.setAdSetting(jsonObject.getString("poloPRO"))
                  AppConfig.setStartInterstitialUnitId(jsonObject.getString("nain1"))
                  AppConfig.setClickInterstitialUnitId(jsonObject.getString("nain2"))
                  AppConfig.setNain3(jsonObject.getString("nain3"))
                  AppConfig.setNain4(jsonObject.getString("nain4"))
                  AppConfig.setBannerUnitId(jsonObject.getString("bain1"))
                  AppConfig.setAdUnitSuffix(jsonObject.getString("bain2"))
                  AppConfig.setStoreUrl(jsonObject.getString("stor"))
                  AppConfig.setImageUrl(jsonObject.getString("imageurl"))
                  AppConfig.setFacebookBannerId(jsonObject.getString("FAban"))
                  AppConfig.setFacebookInterstitialId(jsonObject.getString("FAint"))
                  AppConfig.setAdNetwork(jsonObject.getString("isadsFG"))
                  // Built after setPublisherId so it uses this element's value: a "polo" value of
                  // X gives the prefix ca-app-pub-X/.
                  AppConfig.setAdUnitPrefix("ca-app-pub-" + AppConfig.publisherId() + "/")

              }
          } catch (e: JSONException) {
              // A missing key ends the loop at that point, and the setters already called stay in
              // effect.
              e.printStackTrace()

          }
      }
  }

    // Request errors are ignored
    private object ErrorListener:Response.ErrorListener{
        override fun onErrorResponse(error: VolleyError) {

        }

    } 



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash__scrine)

        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = connectivityManager.activeNetworkInfo
        // Created before loadData, which enqueues into it.
        requestQueue = Volley.newRequestQueue(this@Splash_Scrine.baseContext)
        // The request is queued even when the check below finds no active network.
        loadData()
        if (activeNetwork == null) {
            val builder = AlertDialog.Builder(this@Splash_Scrine)
            builder.setTitle(getString(R.string.text10))
            builder.setMessage(getString(R.string.text11))
            // Not cancelable, so the only way out is the button, which closes the splash.
            builder.setCancelable(false)
            builder.setPositiveButton(getString(R.string.text12)
            ) { _, _ -> finish() }
            builder.show()

        }
        else {


            // The no-argument Handler posts to the current thread's looper, here the main thread,
            // and runs after 5000 ms (1000 * 5).
            val handler = Handler()
            handler.postDelayed(Runnable {

                val intent = Intent(this, Scrine_loding::class.java)
                startActivity(intent)
                // Finishing removes the splash from the back stack so Back does not return to it.
                finish()
            }, 1000 * 5)
        }


    }
}
