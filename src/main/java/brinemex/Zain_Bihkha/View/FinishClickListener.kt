/*
 * Ends the given activity, then cancels the dialog, when its view is clicked.
 */
package brinemex.Zain_Bihkha.View

import android.app.Activity
import android.app.Dialog
import android.view.View

class FinishClickListener(private val activity: Activity, private val dialog: Dialog) : View.OnClickListener{
    override fun onClick(v: View?) {
        activity.finish()
        dialog.cancel()
    }

}
