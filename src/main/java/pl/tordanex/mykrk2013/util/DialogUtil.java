/*
 * Static factories for AlertDialogs that are built but not shown, so the caller must call show().
 * Every dialog here is non-cancelable: back and outside taps do nothing, and it closes only
 * through a button or from code. Each int overload resolves its title and message with
 * context.getString and delegates to the String overload of the same name. The dialogs differ only
 * in their buttons: OK alone, OK with Cancel, OK with a neutral button, a link opener, and a login
 * form.
 */
package pl.tordanex.mykrk2013.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import pl.tordanex.mykrk2013.R;
import pl.tordanex.mykrk2013.fragment.planner.MyKrkWebService;

public class DialogUtil {
    /**
     * OK starts an ACTION_VIEW intent for url, which opens in whatever app handles its scheme. If
     * no app does, startActivity throws ActivityNotFoundException. Cancel only dismisses.
     */
    public static Dialog getInternetDialog(final Context context, String title, String message, final String url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title).setMessage(message).setCancelable(false).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        }).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });
        return builder.create();
    }

    public static Dialog getNeutralTextDialog(Context context, int titleId, int messageId, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener neutralListener, int neutralTextId) {
        return getNeutralTextDialog(context, context.getString(titleId), context.getString(messageId), positiveListener, neutralListener, neutralTextId);
    }

    /**
     * neutralTextId is a string resource ID even in this String overload. There is no Cancel
     * button, so OK and the neutral button are the only ways out. Either listener may be null,
     * because AlertDialog closes after any button click.
     */
    public static Dialog getNeutralTextDialog(Context context, String title, String message, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener neutralListener, int neutralTextId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title).setMessage(message).setCancelable(false).setPositiveButton(android.R.string.ok, positiveListener).setNeutralButton(neutralTextId, neutralListener);
        return builder.create();
    }

    public static Dialog getPositiveTextDialog(Context context, int titleId, int messageId, DialogInterface.OnClickListener positiveListener) {
        return getPositiveTextDialog(context, context.getString(titleId), context.getString(messageId), positiveListener);
    }

    /**
     * OK is the single button and, with cancelling disabled, the only way to close the dialog.
     */
    public static Dialog getPositiveTextDialog(Context context, String title, String message, DialogInterface.OnClickListener positiveListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title).setMessage(message).setCancelable(false).setPositiveButton(android.R.string.ok, positiveListener);
        return builder.create();
    }

    public static Dialog getSynchroDialog(final Context context, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        // A null root means the layout's own root layout parameters are ignored. The inflated view
        // is shown as the dialog body below the message.
        View view = inflater.inflate(R.layout.login_dialog, null);
        final EditText loginEditText = (EditText) view.findViewById(R.id.editTextlogin);
        final EditText passwordEditText = (EditText) view.findViewById(R.id.editTextpass);
        builder.setView(view);
        builder.setTitle(title).setMessage(message).setCancelable(false).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        }).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                // Both fields are read when OK is clicked. If either is empty, nothing is sent and
                // the dialog just closes. The MyKrkWebService instance is not stored, so only what
                // its constructor sets in motion takes place.
                if (!(loginEditText.getText().toString().isEmpty() || passwordEditText.getText().toString().isEmpty())) {
                    new MyKrkWebService(context, loginEditText.getText().toString(), passwordEditText.getText().toString());
                }
            }
        });
        return builder.create();
    }

    public static Dialog getTextDialog(Context context, int titleId, int messageId, DialogInterface.OnClickListener positiveListener) {
        return getTextDialog(context, context.getString(titleId), context.getString(messageId), positiveListener);
    }

    /**
     * OK runs positiveListener and then closes; Cancel only dismisses.
     */
    public static Dialog getTextDialog(Context context, String title, String message, DialogInterface.OnClickListener positiveListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title).setMessage(message).setCancelable(false).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        }).setPositiveButton(android.R.string.ok, positiveListener);
        return builder.create();
    }
}
