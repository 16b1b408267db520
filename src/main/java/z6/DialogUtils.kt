/*
 * A singleton of dialog helpers. showChoice builds a non-cancelable two-button alert, and
 * showSuccess is its one-button form. showLoading shows a spinner and keeps its reference so that
 * a background job can dismiss it.
 */
package z6

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import v6.DialogCallback

object DialogUtils {

    /** The dialog that showLoading shows last; the job that it waits for dismisses it. */
    var loadingDialog: Dialog? = null

    /** A question with two buttons; no negative text gives the positive button alone. */
    fun showChoice(context: Context, title: String, text: String, positive: String, negative: String?, callback: DialogCallback) {
        // Not cancelable, so back or an outside tap cannot close it; only a button does.
        val dialog = AlertDialog.Builder(context).setTitle(title).setMessage(text).setCancelable(false).create()
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, positive) { _, _ -> callback.onPositive(dialog) }
        if (negative != null)
            // With negative null there is no second button, which is how showSuccess gets a lone
            // OK.
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negative) { _, _ -> callback.onNegative(dialog) }
        dialog.show()
    }

    fun showLoading(context: Context) {
        // Each call replaces the stored reference, so only the latest loading dialog can be
        // dismissed through it.
        loadingDialog = Dialog(context).apply {
            setContentView(ProgressBar(context))
            setCancelable(false)
            show()
        }
    }

    fun showSuccess(context: Context, title: String, text: String, callback: DialogCallback) {
        showChoice(context, title, text, "OK", null, callback)
    }
}
