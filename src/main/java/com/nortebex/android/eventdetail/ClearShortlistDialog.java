/*
 * Confirmation dialog for clearing the shortlist. The host Activity is bound as the listener on
 * attach, and the positive button calls its onClearEvents. The cancel button has a null click
 * listener, so it only closes the dialog. The listener reference exists only between onAttach and
 * onDetach.
 */
package com.nortebex.android.eventdetail;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.nortebex.android.R;

public class ClearShortlistDialog extends DialogFragment {

    public static final String TAG = ClearShortlistDialog.class.getName();

    ClearEventsListener listener;

    public static ClearShortlistDialog newInstance(){
        return new ClearShortlistDialog();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Any Activity hosting this dialog must implement ClearEventsListener; otherwise
            // attach fails with a ClassCastException that names the activity.
            listener = (ClearEventsListener) activity;
        } catch (ClassCastException e){
            throw new ClassCastException(activity.toString() + " must implement ClearEventsListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the reference stops the dialog from holding the detached Activity.
        listener = null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState){
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.dialog_title_clear_shortlist)
                .setMessage(R.string.dialog_message_clear_shortlist)
                .setPositiveButton(R.string.dialog_button_clear_shortlist, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Fires only on the positive button, while the fragment is attached and
                        // listener is set.
                        listener.onClearEvents();
                    }
                })
                .setNegativeButton(R.string.btn_cancel, null)
                .create();
    }

}
