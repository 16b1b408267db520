/*
 * Each method receives the dialog whose button was pressed, so the handler can act on it or close
 * it.
 */
package v6

import android.app.Dialog

/**
 * What a DialogUtils dialog's buttons call, with the dialog.
 */
interface DialogCallback {
    fun onPositive(dialog: Dialog)
    fun onNegative(dialog: Dialog)
}
