/*
 * A DialogFragment that asks whether to leave the game: confirm kills the app's own process, and
 * cancel only closes the dialog. Callers create it with a(), may set whether a touch outside
 * closes it, and then show it under a fixed tag.
 */
package com.sysaria.sdk.external.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;

import com.sysaria.sdk.utils.ResourceUtils;

/** The SDK's exit dialog: confirm ends the game's process, cancel closes the dialog. */
public class e extends DialogFragment {

    /**
     * Default true; it is read when the dialog is built, so setOutCancel must be called before
     * show.
     */
    private boolean outCancel = true;

    public static e a() {
        return new e();
    }

    /** Whether a touch outside the dialog closes it. */
    public e setOutCancel(boolean outCancel) {
        this.outCancel = outCancel;
        return this;
    }

    public void show(FragmentManager manager) {
        // A fixed tag, so the fragment manager can find the fragment again by that name.
        show(manager, "szsdk_exit");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Activity activity = getActivity();
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(ResourceUtils.getStringByName(activity, "szsdk_text_exit_game"))
                .setPositiveButton(ResourceUtils.getStringByName(activity, "text_confirm"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);
                    }
                })
                .setNegativeButton(ResourceUtils.getStringByName(activity, "szsdk_text_cancel"), null)
                .create();
        dialog.setCanceledOnTouchOutside(outCancel);
        return dialog;
    }
}
