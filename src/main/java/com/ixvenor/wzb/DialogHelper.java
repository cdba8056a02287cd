/*
 * Builds a progress dialog in code: a centred vertical box with a ProgressBar and, when a message
 * is given, a line of text under it. show creates, sets up and displays the dialog in one call and
 * returns it so the caller can dismiss it. showProgress, showLoading and createDialog each forward
 * to show with the same arguments.
 */
package com.ixvenor.wzb;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** Progress HUD: a spinner with an optional message, shown at once. */
public class DialogHelper extends Dialog {

    public DialogHelper(Context context) {
        super(context);
    }

    public static DialogHelper show(Context context, CharSequence message, boolean indeterminate,
                                    boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        DialogHelper dialog = new DialogHelper(context);
        // Must come before setContentView, because window features have to be requested before
        // content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(40, 40, 40, 40);
        ProgressBar bar = new ProgressBar(context);
        bar.setIndeterminate(indeterminate);
        box.addView(bar);
        // A null or empty message leaves only the spinner, since TextUtils.isEmpty is true for
        // both.
        if (!TextUtils.isEmpty(message)) {
            TextView text = new TextView(context);
            text.setText(message);
            box.addView(text);
        }
        dialog.setContentView(box);
        dialog.setCancelable(cancelable);
        // A null listener is allowed; cancelling then just closes the dialog.
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }

    public static DialogHelper showProgress(Context context, CharSequence message, boolean indeterminate,
                                            boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        return show(context, message, indeterminate, cancelable, cancelListener);
    }

    public static DialogHelper showLoading(Context context, CharSequence message, boolean indeterminate,
                                           boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        return show(context, message, indeterminate, cancelable, cancelListener);
    }

    /**
     * Despite its name, this also shows the dialog at once.
     */
    public static DialogHelper createDialog(Context context, CharSequence message, boolean indeterminate,
                                            boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        return show(context, message, indeterminate, cancelable, cancelListener);
    }
}
