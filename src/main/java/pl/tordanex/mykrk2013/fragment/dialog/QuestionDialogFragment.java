/*
 * Shows a confirmation dialog with an icon, a question chosen by DialogType, and OK and Cancel
 * buttons. newInstance stores the type in the arguments, onCreate reads it back, and
 * onCreateDialog builds an AlertDialog around the content from getContentView. Button presses go,
 * together with the type, to the QuestionDialogListener set through setListener, so a single
 * listener can serve every kind of question.
 */
package pl.tordanex.mykrk2013.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.joanzapata.android.iconify.Iconify;

import pl.tordanex.mykrk2013.R;
import pl.tordanex.mykrk2013.util.GraphicUtils;

public class QuestionDialogFragment extends DialogFragment {
    public interface QuestionDialogListener {
        void onPositiveButton(DialogInterface dialog, DialogType type);
        void onNegativeButton(DialogInterface dialog, DialogType type);
    }

    /**
     * Each type picks the message shown and is passed back to the listener, so one listener can
     * tell the dialogs apart.
     */
    public enum DialogType {
        INTERNET_CONNECTION("INTERNET_CONNECTION"),
        DATA_PACKAGE("DATA_PACKAGE"),
        RSS_DOWNLOAD("RSS_DOWNLOAD"),
        EVENTS_DOWNLOAD("EVENTS_DOWNLOAD");

        DialogType(String label) {
            this.label = label;
        }

        public String label;

        /**
         * Builds a tag per type: DATA_PACKAGE gives "QuestionDialogFragment_DATA_PACKAGE", so
         * dialogs of different types can be found separately.
         */
        public String getTag() {
            return FRAGMENT_TAG + "_" + label;
        }
    }
    public final static String FRAGMENT_TAG = QuestionDialogFragment.class.getSimpleName();

    public DialogType dialogType;
    public QuestionDialogListener listener;

    public static QuestionDialogFragment newInstance(DialogType dialogType, Bundle bundle) {
        Bundle args = new Bundle();
        // Copies the caller's bundle so adding dialog_type does not change it; extra keys such as
        // package_size travel along in the arguments.
        if(bundle != null)
            args = new Bundle(bundle);

        args.putSerializable("dialog_type", dialogType);

        QuestionDialogFragment dialog = new QuestionDialogFragment();
        dialog.setArguments(args);

        return dialog;
    }

    public View getContentView() {
        // Inflated without a parent, because AlertDialog.Builder.setView attaches the view itself.
        View root = LayoutInflater.from(getActivity())
                .inflate(R.layout.dialog_internet, null);

        if(root != null) {
            ImageView imageView = (ImageView) root.findViewById(R.id.dialog_internet_icon);
            imageView.setImageDrawable(GraphicUtils.getDrawable(getActivity(), Iconify.IconValue.fa_exclamation_circle, R.color.krk_navyblue, 100));

            TextView textView = (TextView) root.findViewById(R.id.dialog_internet_question);
            switch(dialogType) {
                case INTERNET_CONNECTION:
                    textView.setText(R.string.update_dialog_internet);
                    break;
                case DATA_PACKAGE:
                    // With a package_size argument, that string is formatted into the message
                    // template; without one, the template is shown as it is.
                    if(getArguments() != null && getArguments().containsKey("package_size")) {
                        textView.setText(String.format(getString(R.string.update_dialog_package), getArguments().getString("package_size")));
                        break;
                    }
                    textView.setText(R.string.update_dialog_package);
                    break;
                case RSS_DOWNLOAD:
                    textView.setText(R.string.update_dialog_rss);
                    break;
                case EVENTS_DOWNLOAD:
                    textView.setText(R.string.update_dialog_events);
                    break;
            }

            return root;
        }

        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The type is restored from the arguments, so it is set again after recreation before
        // onCreateDialog calls getContentView.
        this.dialogType = (DialogType) getArguments().getSerializable("dialog_type");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Each getContentView call inflates a new view; the view from the second call is the one
        // installed.
        if(getContentView() != null) {
            builder.setView(getContentView());
        }

        builder.setCancelable(false);
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Without a listener, Cancel just dismisses; with one, the listener decides
                // whether to close the dialog.
                if(listener != null) {
                    listener.onNegativeButton(dialog, dialogType);
                } else {
                    dialog.dismiss();
                }
            }
        });
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // OK has no fallback of its own; only a listener reacts to it.
                if(listener != null) {
                    listener.onPositiveButton(dialog, dialogType);
                }
            }
        });

        Dialog dialog = builder.create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    /**
     * The listener is a plain field rather than an argument, so it has to be set on each instance
     * the caller shows.
     */
    public void setListener(QuestionDialogListener listener) {
        this.listener = listener;
    }
}
