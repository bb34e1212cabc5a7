/*
 * showq builds and shows a dialog, so it has to run on the UI thread, and App.ctx has to be an
 * activity context for the dialog to attach.
 */
package lib.helper;

import android.app.AlertDialog;
import android.content.DialogInterface;

import ixrelia.VrThermalVisionxiaomi.App;
import ixrelia.VrThermalVisionxiaomi.Var;

public class alertmgr {
    /**
     * The quit question: yes finishes the app, no leaves it as it is.
     */
    public static void showq() {
        // Title and message come from Var.quit1 and Var.quitm; the No button has no listener, so
        // it only dismisses the dialog.
        new AlertDialog.Builder(App.ctx)
                .setTitle(Var.quit1)
                .setMessage(Var.quitm)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Var.finish();
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }
}
