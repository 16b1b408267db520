/*
 * The static instance lets a click handler reach the dialog and close it.
 */
package dp.zone.common.dialogs;

import android.app.Dialog;
import android.view.View;

/**
 * Holds the "done" dialog that ItemDetails shows after a download.
 */
public class DoneDialogHelper {

    public static DoneDialogHelper instance;
    public Dialog dialog;

    public void onDoneClick(View v) {
        // dialog must be set before a click arrives; otherwise this throws NullPointerException.
        dialog.dismiss();
    }
}
