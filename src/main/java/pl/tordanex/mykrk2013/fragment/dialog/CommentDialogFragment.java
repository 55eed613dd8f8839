/*
 * Lets the user attach a free-text comment and a star rating to one object, choosing a portrait or
 * landscape layout from the landscape argument. onCreate restores objectId and landscape from the
 * arguments before onCreateView reads the flag. The OK handler writes through the context's
 * content resolver: a non-empty comment goes to the comments table and a positive rating to the
 * ratings table. When an insert raises a constraint error, the rating row for that object is
 * updated instead, and the dialog closes either way.
 */
package pl.tordanex.mykrk2013.fragment.dialog;

import android.content.Context;
import android.database.sqlite.SQLiteConstraintException;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;

import androidx.fragment.app.DialogFragment;

import com.google.common.base.Strings;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import pl.tordanex.mykrk2013.R;
import pl.tordanex.mykrk2013.model.Model;
import pl.tordanex.mykrk2013.model.ObjectCommentModel;
import pl.tordanex.mykrk2013.model.PrivateRatingModel;
import pl.tordanex.mykrk2013.provider.AppContract;
import pl.tordanex.mykrk2013.util.GraphicUtils;

public class CommentDialogFragment extends DialogFragment {
    public final static String FRAGMENT_TAG = CommentDialogFragment.class.getSimpleName();

    public EditText commentField;
    public RatingBar ratingBar;
    public Button okButton;
    public Button cancelButton;
    public int objectId;
    public Context context;
    public boolean landscape;
    /**
     * Timestamp pattern for stored comments, on a 24-hour clock with seconds; it is used only from
     * the OK handler, which runs on the UI thread.
     */
    public DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * The object id and layout travel as fragment arguments, so a dialog the system recreates
     * (e.g. on rotation) keeps them; onCreate reads them back and takes its activity as context.
     * If context is null, OK stores nothing but still closes the dialog.
     */
    public static CommentDialogFragment newInstance(Context context, int objectId, boolean landscape) {
        CommentDialogFragment fragment = new CommentDialogFragment();
        Bundle args = new Bundle();
        args.putInt("objectId", objectId);
        args.putBoolean("landscape", landscape);
        fragment.setArguments(args);
        fragment.context = context;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate has to run before onCreateView so the landscape flag is known when the layout
        // is chosen.
        objectId = getArguments().getInt("objectId");
        landscape = getArguments().getBoolean("landscape");
        // A fragment rebuilt by the system has no context field set, so the host activity fills it
        // in here.
        if (context == null) {
            context = getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both layouts must hold the view ids looked up in onViewCreated, or the casts and
        // listener setup there fail.
        if (landscape){
            return inflater.inflate(R.layout.comment_land, container, false);
        }
        else {
            return inflater.inflate(R.layout.dialog_comment, container, false);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        commentField = (EditText) view.findViewById(R.id.editTextComment);
        ratingBar = (RatingBar) view.findViewById(R.id.ratingBarForObject);
        GraphicUtils.styleRatingBarWithStepSize(ratingBar);

        cancelButton = (Button) view.findViewById(R.id.buttonCancel);
        // Cancel closes the dialog without writing anything.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });

        okButton = (Button) view.findViewById(R.id.buttonOk);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both models are built up front from the current widget values, and the catch
                // block reuses this rating model for its update.
                final PrivateRatingModel ratingmodel = new PrivateRatingModel(objectId, ratingBar.getRating());

                String currentTime = df.format(new Date());
                // The comment is stored under the author name "anonim" with the formatted current
                // time.
                Model commentModel = new ObjectCommentModel(objectId, "anonim", commentField.getText().toString(), currentTime);

                // Either insert can raise SQLiteConstraintException; the catch then updates the
                // rating row whose objectratedId matches this object, so a second rating replaces
                // the first.
                try{
                    // Empty text skips the comment insert, so a rating-only submission works; text
                    // of only spaces is not empty and is still stored.
                    if(Strings.isNullOrEmpty(commentField.getText().toString()) == false){
                        if(context != null)
                         context.getContentResolver().insert(AppContract.Comments.CONTENT_URI, commentModel.toContextValues());
                    }

                        if(context != null){

                            // A rating of 0 means no star was set, so nothing is inserted; a
                            // rating of 3.0 passes and is written.
                            if(ratingBar.getRating() > 0)
                            context.getContentResolver().insert(AppContract.RatingsAndComments.CONTENT_URI, ratingmodel.toContextValues());
                        }
                    } catch(SQLiteConstraintException exception){
                    // the object already has a rating, so replace it
                    context.getContentResolver().update(AppContract.RatingsAndComments.CONTENT_URI, ratingmodel.toContextValues(), "objectratedId=?",
                                    new String[]{Integer.toString(ratingmodel.getObject_id())});
                }
                // Reached after the try or the catch, so the dialog closes whether the rating was
                // inserted or updated.
                dismiss();
            }
        });
    }
}
