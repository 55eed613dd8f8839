/*
 * Shows the detail screen for one place. onCreate decodes an AddressModel from JSON in the
 * fragment arguments, and every later method reads that shared addressModel. onViewCreated binds
 * the views. onActivityCreated fills the title, address, photo, contact rows, distance and rating
 * from the model, then starts four cursor loaders. onLoadFinished handles each result: comments,
 * planner membership, the user's own rating and extra properties. After every result it rebuilds
 * the three action buttons, whose state depends on the planned flag set by the planner result.
 * onNewLocation refreshes the distance line whenever a new fix arrives.
 */
package pl.tordanex.mykrk2013.fragment.object;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;


import app.ui.common.listeners.object.ObjectNavigateToAddressListener;
import app.ui.common.listeners.object.ObjectPlannerClickListener;
import app.ui.common.listeners.object.ObjectRouteToLocationListener;
import app.ui.common.listeners.object.ObjectShowOnMapListener;

import com.google.common.base.Strings;
import com.google.gson.reflect.TypeToken;
import com.joanzapata.android.iconify.Iconify;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.apache.commons.lang3.StringEscapeUtils;

import pl.tordanex.mykrk2013.R;
import pl.tordanex.mykrk2013.activity.AbstractActivity;
import pl.tordanex.mykrk2013.adapter.CommentAdapter;
import pl.tordanex.mykrk2013.fragment.abstraction.AbstractLocationFragment;
import pl.tordanex.mykrk2013.fragment.dialog.CommentDialogFragment;
import pl.tordanex.mykrk2013.model.AddressModel;
import pl.tordanex.mykrk2013.model.ModelUtils;
import pl.tordanex.mykrk2013.model.ObjectPropertiesModel;
import pl.tordanex.mykrk2013.model.PrivateRatingModel;
import pl.tordanex.mykrk2013.provider.AppContract;
import pl.tordanex.mykrk2013.util.Constant;
import pl.tordanex.mykrk2013.util.GraphicUtils;
import pl.tordanex.mykrk2013.util.LinksMovementMethods;
import pl.tordanex.mykrk2013.util.Utils;
import pl.tordanex.mykrk2013.view.SquareRelativeLayout;

/**
 * Fields are public, so the click listeners built in onLoadFinished, which are given this
 * fragment, can reach them.
 */
public class ObjectDescriptionFragment extends AbstractLocationFragment implements
        LoaderManager.LoaderCallbacks<Cursor> {

    public static final String FRAGMENT_TAG =
            ObjectDescriptionFragment.class.getSimpleName();

    public TextView titleView;
    public TextView addressView;
    public TextView distanceView;
    public TextView telView;
    public TextView wwwView;
    public TextView emailView;
    public LinearLayout telLayout;
    public LinearLayout wwwLayout;
    public LinearLayout emailLayout;
    public TextView descriptionView;
    public RatingBar totalRatingBar;
    public RatingBar userRatingBar;
    public LinearLayout commentsList;
    public TextView commentsTitle;
    public ImageView imageView;
    public View emailLine;
    public View wwwLine;
    public View telLine;
    /**
     * Set to true only by the planner loader when exactly one planner row matches this place;
     * nothing shown here sets it back to false.
     */
    public boolean planned = false;
    /**
     * onLoadFinished depends on the position of each entry: 0 is the planner button, 1 the
     * navigation button, and 2 the map button held in the object_call view.
     */
    public ArrayList<SquareRelativeLayout> actionLayouts = new ArrayList();
    public DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public View rateLayout;
    public View rateSeparator;
    /**
     * True on API 24 and above, where the Html.fromHtml overload that takes FROM_HTML_MODE_LEGACY
     * is used. Older releases fall back to the one-argument form.
     */
    public boolean useHtmlFlags = Build.VERSION.SDK_INT > Build.VERSION_CODES.M;
    public TextView extraDetailView;
    public View extraDetailLine;
    public View extraDetailTopLine;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout depends on whether the activity runs in master-detail mode. onViewCreated
        // dereferences most of the views it looks up, so both layouts need those ids.
        return inflater.inflate(getBaseActivity().isMasterDetail()
                        ? R.layout.object_description_master_detail
                        : R.layout.object_description,
                container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        addressView = (TextView) view.findViewById(R.id.object_description_address);
        distanceView = (TextView) view.findViewById(R.id.object_description_distance);
        imageView = (ImageView) view.findViewById(R.id.object_description_image);
        titleView = (TextView) view.findViewById(R.id.object_description_title);
        telView = (TextView) view.findViewById(R.id.object_description_tel);
        extraDetailView = (TextView) view.findViewById(R.id.object_description_extradetail);
        emailView = (TextView) view.findViewById(R.id.object_description_email);
        wwwView = (TextView) view.findViewById(R.id.object_description_www);
        telLayout = (LinearLayout) view.findViewById(R.id.object_linear_tel);
        wwwLayout = (LinearLayout) view.findViewById(R.id.obejct_linaear_www);
        emailLayout = (LinearLayout) view.findViewById(R.id.obejct_linaear_email);
        descriptionView = (TextView) view.findViewById(R.id.object_description_description);
        // A view created again replaces the buttons of the old one.
        actionLayouts.clear();
        // Added in a fixed order, because onLoadFinished picks each button by its index in this
        // list.
        actionLayouts.add((SquareRelativeLayout) view.findViewById(R.id.object_planer));
        actionLayouts.add((SquareRelativeLayout) view.findViewById(R.id.object_navigate));
        actionLayouts.add((SquareRelativeLayout) view.findViewById(R.id.object_call));
        totalRatingBar = (RatingBar) view.findViewById(R.id.rate_total);
        userRatingBar = (RatingBar) view.findViewById(R.id.rate_user);
        GraphicUtils.styleRatingBarWithStepSize(totalRatingBar);
        GraphicUtils.styleRatingBar(userRatingBar);
        commentsTitle = (TextView) view.findViewById(R.id.comments_title);
        commentsList = (LinearLayout) view.findViewById(R.id.comments_list);
        telLine = view.findViewById(R.id.lineTel);
        emailLine = view.findViewById(R.id.lineEmail);
        wwwLine = view.findViewById(R.id.lineWWW);
        extraDetailLine = view.findViewById(R.id.lineextradetail);
        extraDetailTopLine = view.findViewById(R.id.line_above_extra_detail);
        rateSeparator = view.findViewById(R.id.below_rate_separator);
        rateLayout = view.findViewById(R.id.layoutRate);
        // Tapping the rating area opens the comment and rating dialog for this place's id, passing
        // the tablet flag from the activity.
        rateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommentDialogFragment.newInstance(getActivity(), addressModel.getId(), getBaseActivity().isTablet()).show(getActivity().getSupportFragmentManager(), CommentDialogFragment.FRAGMENT_TAG);
            }
        });
        // Bold is the default. onActivityCreated switches to bold italic when it shows a distance.
        distanceView.setTypeface(null, Typeface.BOLD);
    }

    public static ObjectDescriptionFragment newInstance(Intent intent) {
        ObjectDescriptionFragment fragment = new ObjectDescriptionFragment();
        // The intent extras become the arguments that onCreate searches for the "_address",
        // "_json" or "planner_object" JSON.
        fragment.setArguments(AbstractActivity.intentToFragmentArguments(intent));
        fragment.setHasOptionsMenu(false);
        return fragment;
    }

    public AddressModel addressModel;

    @Override
    public boolean isMyLocationEnabled() {
        // The location is only useful when the place has both coordinates. The same pair is
        // required for distance, routing and the map.
        return (addressModel.getLatitude() != null && addressModel.getLongitude() != null);
    }

    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The name is set both as the activity title and on the support action bar, so either kind
        // of title shows it.
        if (!Strings.isNullOrEmpty(addressModel.getModName())) {
            getActivity().setTitle(addressModel.getModName());
            getBaseActivity().getSupportActionBar().setTitle(addressModel.getModName());
        }
        if (!Strings.isNullOrEmpty(addressModel.getAddress())) {
            // Splits the address at its first comma, which stays on the first line. For example,
            // "Main St 5, 30-001 City" becomes "Main St 5," and then "30-001 City". With no comma,
            // indexOf gives -1, so the left part is empty and the text starts with a newline.
            String address = addressModel.getAddress();
            String addressLeft, addressRight;
            addressLeft = address.substring(0, address.indexOf(',') + 1);
            addressRight = address.substring(address.indexOf(',') + 1, address.length());
            address = addressLeft.trim() + "\n" + addressRight.trim();
            addressView.setVisibility(View.VISIBLE);
            // Turns &quot; into a quote and removes the space before a comma, which the split
            // above can leave behind.
            final String myStrippedString = address.replace("&quot;","\"").replace(" ,",",");
            addressView.setText(myStrippedString);
        }
        // Only the first photo path is used. The image view is hidden when there are no paths or
        // when that file is not on disk.
        ArrayList<String> paths = ModelUtils.getPhotosForAddress(getActivity(), addressModel);
        if (paths != null && paths.size() > 0) {
            String path = paths.get(0);
            File file = new File(path);
            int screenWidth = Utils.getWindowWidth(getActivity());
            if (file.exists()) {
                // Height is three quarters of the screen width, computed in integers: 1080 gives
                // 810, and 1081 gives 3243/4, truncated to 810.
                Utils.getPicasso(getActivity()).load(file).resize(screenWidth, Math.round(screenWidth * 3 / 4)).centerInside().into(imageView);
            } else {
                imageView.setVisibility(View.GONE);
            }
        } else {
            imageView.setVisibility(View.GONE);
        }
        // Entities are unescaped first and the result is then parsed as HTML. Names stored
        // entity-encoded and names with literal tags both render as formatted text.
        if (!Strings.isNullOrEmpty(addressModel.getName())) {
            if (useHtmlFlags) {
                titleView.setText(Html.fromHtml(StringEscapeUtils.unescapeHtml4(addressModel.getName()), Html.FROM_HTML_MODE_LEGACY));
            } else {
                titleView.setText(Html.fromHtml(StringEscapeUtils.unescapeHtml4(addressModel.getName())));
            }
        }
        // Only a description longer than three characters is shown. Shorter values leave the view
        // with whatever the layout set. Trailing whitespace left by the HTML conversion is
        // trimmed.
        if (!Strings.isNullOrEmpty(addressModel.getLongDescription()) && addressModel.getLongDescription().length() > 3) {
            if (useHtmlFlags) {
                descriptionView.setText(Utils.trimTrailingWhitespace(Html.fromHtml(StringEscapeUtils.unescapeHtml4(addressModel.getLongDescription()), Html.FROM_HTML_MODE_LEGACY)));
            } else {
                descriptionView.setText(Utils.trimTrailingWhitespace(Html.fromHtml(StringEscapeUtils.unescapeHtml4(addressModel.getLongDescription()))));
            }
            descriptionView.setMovementMethod(LinksMovementMethods.getInstance());
        }
        // A mail value of three characters or fewer hides both the e-mail row and its divider
        // line. Otherwise the address is rendered from HTML with its underlines removed.
        if (!Strings.isNullOrEmpty(addressModel.getMail()) && addressModel.getMail().length() > 3) {
            Spannable mail;
            if (useHtmlFlags) {
                mail = Spannable.Factory.getInstance().newSpannable(Html.fromHtml(StringEscapeUtils.unescapeHtml4(addressModel.getMail()), Html.FROM_HTML_MODE_LEGACY));
            } else {
                mail = Spannable.Factory.getInstance().newSpannable(Html.fromHtml(StringEscapeUtils.unescapeHtml4(addressModel.getMail())));
            }
            mail = Utils.removeUnderlines(mail);

            emailView.setText(mail);
            emailView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Takes the plain text of the HTML-decoded address again to build the mailto:
                    // URI, then offers a chooser. With no mail app a toast is shown, and other
                    // errors are only logged.
                    try {
                        Intent intent;
                        if (useHtmlFlags) {
                            intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", new SpannableString(Html.fromHtml(StringEscapeUtils.unescapeHtml4(addressModel.getMail()), Html.FROM_HTML_MODE_LEGACY)).toString(), null));
                        } else {
                            intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", new SpannableString(Html.fromHtml(StringEscapeUtils.unescapeHtml4(addressModel.getMail()))).toString(), null));
                        }
                        startActivity(Intent.createChooser(intent, getString(R.string.send_mail)));
                    } catch (android.content.ActivityNotFoundException ex) {
                        Toast.makeText(getActivity(),
                                getString(R.string.no_email_clients), Toast.LENGTH_SHORT).show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

            });
        } else {
            emailLayout.setVisibility(View.GONE);
            emailLine.setVisibility(View.GONE);
        }

        if (!Strings.isNullOrEmpty(addressModel.getUrl()) && addressModel.getUrl().length() > 3 && (addressModel.getUrl().contains("http"))) {
            Spannable url;
            if (useHtmlFlags) {
                url = Spannable.Factory.getInstance().newSpannable(Html.fromHtml(StringEscapeUtils.unescapeHtml4(addressModel.getUrl()), Html.FROM_HTML_MODE_LEGACY));
            } else {
                url = Spannable.Factory.getInstance().newSpannable(Html.fromHtml(StringEscapeUtils.unescapeHtml4(addressModel.getUrl())));
            }
            url = Utils.removeUnderlines(url);
            wwwView.setText(url);
            wwwView.setMovementMethod(LinksMovementMethods.getInstance());
        } else {
            wwwLayout.setVisibility(View.GONE);
            wwwLine.setVisibility(View.GONE);
        }

        // The phone row appears only when the value contains ';'. A single number without one
        // hides the row. Each ';'-separated entry is split at '~' into the template's two
        // arguments. ")" becomes "-" and "(" is dropped, so "(12)345" reads "12-345".
        if (!Strings.isNullOrEmpty(addressModel.getPhoneNumber()) && addressModel.getPhoneNumber().contains(";")) {
            String phoneNumbers = addressModel.getPhoneNumber().replace("(", "").replace(")", "-");
            String[] numbers = phoneNumbers.split(";");
            // Entries are joined with <br />, with none after the last one. "tel:1~A;tel:2~B"
            // gives template("tel:1","A")<br />template("tel:2","B"). A trailing ';' adds no
            // entry, because split drops trailing empty strings.
            String txt = "";
            try {
                for (int i = 0; i < numbers.length; i++) {
                    txt += getString(R.string.phone_template, numbers[i].substring(0, numbers[i].indexOf('~')), numbers[i].substring(numbers[i].indexOf('~') + 1));
                    if (i != numbers.length - 1) {
                        txt += "<br />";
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                txt = "";
                for (int i = 0; i < numbers.length; i++) {
                    txt += getString(R.string.phone_template, numbers[i], numbers[i].replace("tel:", ""));
                    if (i != numbers.length - 1) {
                        txt += "<br />";
                    }
                }
            }
            if (useHtmlFlags) {
                telView.setText(Html.fromHtml(txt, Html.FROM_HTML_MODE_LEGACY));
            } else {
                telView.setText(Html.fromHtml(txt));
            }
            telView.setMovementMethod(LinksMovementMethods.getInstance());
        } else {
            telLayout.setVisibility(View.GONE);
            telLine.setVisibility(View.GONE);
        }
        // The distance is shown only when the place has coordinates and the location client is
        // connected with a last known fix. Otherwise the line is hidden until onNewLocation
        // supplies one.
        if ((addressModel.getLatitude() != null && addressModel.getLongitude() != null) && getLocationClient().isConnected() && getLocationClient().getLastLocation() != null) {
            distanceView.setVisibility(View.VISIBLE);
            //dodana pogrubiona czcionka
            distanceView.setTypeface(null, Typeface.BOLD_ITALIC);

            // Both points are cast to float before the distance is measured, and the result is
            // rounded to a whole number for display.
            long distance = Math.round(Utils.distanceBetween((float) getLocationClient().getLastLocation().getLatitude(), (float) getLocationClient().getLastLocation().getLongitude(), addressModel.getLatitude().floatValue(), addressModel.getLongitude().floatValue()));
            distanceView.setText(Utils.humanReadableDistance(distance));
        } else {
            distanceView.setVisibility(View.GONE);
        }
        // The null check must come first, because comparing with 1 unboxes the value. Rating is
        // offered only when the flag equals exactly 1.
        if (addressModel.getRatingAv() != null && addressModel.getRatingAv() == 1) {
            if (null != rateLayout)
                rateLayout.setVisibility(View.VISIBLE);
            if (null != rateSeparator)
                rateSeparator.setVisibility(View.VISIBLE);
        } else {
            if (null != rateLayout)
                rateLayout.setVisibility(View.GONE);
            if (null != rateSeparator)
                rateSeparator.setVisibility(View.GONE);
        }
        // The average is sum divided by count in float arithmetic: a sum of 14 over a count of 4
        // gives 3.5. When the sum is 0 the bar keeps its default, which also avoids 0/0 when
        // nothing has been rated.
        if (null != totalRatingBar)
            if (addressModel.getRatingSum() != 0) {
                float rating = ((float) addressModel.getRatingSum() / (float) addressModel.getRatingCount());
                totalRatingBar.setRating(rating);
            }

        // The loaders start only after the model's own fields are shown. Each delivered result
        // also re-applies the action buttons, so those buttons reflect the planned flag once the
        // planner result has arrived.
        startLoader(Constant.LOADER_PLANNER_PLACES);
        startLoader(Constant.LOADER_OBJECT_COMMENTS);
        startLoader(Constant.LOADER_RATE);
        startLoader(Constant.LOADER_EXTRA_DESCRIPTION);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the host activity is finished and addressModel stays null.
        if (getArguments() == null) {
            getActivity().finish();
        } else {
            String json;
            TypeToken<AddressModel> type;
            // Key precedence is "_address", then "_json", then "planner_object". Every key holds
            // an AddressModel in JSON form and is decoded the same way.
            if (getArguments().containsKey("_address")) {
                type = new TypeToken<AddressModel>() {
                };
                json = getArguments().getString("_address");
            } else {
                String attribute;
                if (getArguments().containsKey("_json")) {
                    attribute = "_json";
                } else {
                    attribute = "planner_object";
                }
                type = new TypeToken<AddressModel>() {
                };
                json = getArguments().getString(attribute);
            }
            this.addressModel = ModelUtils.fromJson(json, type);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int loaderId, Bundle args) {
        // Each loader queries one table filtered by this place's id, bound as a selection
        // argument. The extra projection column aliases the key as _id, the column name Android
        // cursor adapters expect.
        CursorLoader loader = new CursorLoader(getActivity());
        switch (loaderId) {
            case Constant.LOADER_OBJECT_COMMENTS:
                loader.setProjection(new String[]{"*", "id AS _id"});
                loader.setUri(AppContract.Comments.CONTENT_URI);
                loader.setSelection("addressobject_id=?");
                loader.setSelectionArgs(new String[]{this.addressModel.getId().toString()});
                // Comments are sorted newest first by their date column.
                loader.setSortOrder("date DESC");
                break;
            case Constant.LOADER_PLANNER_PLACES:
                loader.setProjection(new String[]{"*", "itemid AS _id"});
                loader.setUri(AppContract.Planners.CONTENT_URI);
                loader.setSelection("itemid=?");
                loader.setSelectionArgs(new String[]{this.addressModel.getId().toString()});
                break;
            case Constant.LOADER_RATE:
                loader.setProjection(new String[]{"*", "objectratedId AS _id"});
                loader.setUri(AppContract.RatingsAndComments.CONTENT_URI);
                loader.setSelection("objectratedId=?");
                loader.setSelectionArgs(new String[]{this.addressModel.getId().toString()});
                break;
            case Constant.LOADER_EXTRA_DESCRIPTION:
                loader.setProjection(new String[]{"*", "id AS _id"});
                loader.setUri(AppContract.Objects.CONTENT_URI);
                loader.setSelection("addressobject_id=?");
                loader.setSelectionArgs(new String[]{this.addressModel.getId().toString()});
                break;
        }
        return loader;
    }

    @SuppressLint("StringFormatInvalid")
    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        int loaderId = loader.getId();
        String text;
        switch (loaderId) {
            case Constant.LOADER_OBJECT_COMMENTS:
                // With no comments, both the list and its title are hidden, so no empty heading
                // shows.
                if (data == null || data.getCount() <= 0) {
                    this.commentsList.setVisibility(View.GONE);
                    this.commentsTitle.setVisibility(View.GONE);
                    break;
                }
                this.commentsList.setVisibility(View.VISIBLE);
                this.commentsTitle.setVisibility(View.VISIBLE);
                CommentAdapter adapter = new CommentAdapter(getActivity(), data);
                // Old rows are removed before adding new ones, so a repeated delivery does not
                // duplicate comments. Rows are added straight to a LinearLayout and scroll with
                // the rest of the page.
                this.commentsList.removeAllViews();
                this.commentsTitle.setText(String.format(getString(R.string.comments_title), data.getCount()));
                for (int i = 0; i < adapter.getCount(); i++) {
                    this.commentsList.addView(adapter.getView(i, null, null));
                }
                break;
            case Constant.LOADER_PLANNER_PLACES:
                // The place counts as planned only when exactly one planner row has its id.
                if (data != null && data.getCount() == 1) {
                    this.planned = true;
                }
                break;
            case Constant.LOADER_RATE:
                // The user's rating is read only when exactly one row exists. moveToFirst is
                // needed because a fresh cursor sits before its first row.
                if (data != null && data.getCount() > 0 && data.getCount() == 1) {
                    data.moveToFirst();
                    PrivateRatingModel rating = new PrivateRatingModel(data);
                    this.userRatingBar.setRating(rating.getRate());
                }
                break;
            // Showing the extra details hides their bottom line and shows the divider above them.
            case Constant.LOADER_EXTRA_DESCRIPTION:
                if (data != null && data.getCount() > 0) {
                    extraDetailView.setVisibility(View.VISIBLE);
                    extraDetailLine.setVisibility(View.GONE);
                    extraDetailTopLine.setVisibility(View.VISIBLE);
                    text = "";

                    // Rewound first: a cursor handed again (restart, rotation) is already past its
                    // last row.
                    data.moveToPosition(-1);
                    while (data.moveToNext()) {
                        ObjectPropertiesModel property = new ObjectPropertiesModel(data);

                        if (useHtmlFlags) {
                            // Each property becomes a line of the form name, two spaces, value.
                            // Appending the Spanned results keeps only their text, not their
                            // styling.
                            text = new StringBuilder(text).append(Html.fromHtml(StringEscapeUtils.unescapeHtml4(property.getName()), Html.FROM_HTML_MODE_LEGACY))
                                    .append("  ").append(Html.fromHtml(StringEscapeUtils.unescapeHtml4(property.getValue()), Html.FROM_HTML_MODE_LEGACY))
                                    .append("\n").toString();
                        } else {
                            text = new StringBuilder(text).append(Html.fromHtml(StringEscapeUtils.unescapeHtml4(property.getName())))
                                    .append("  ").append(Html.fromHtml(StringEscapeUtils.unescapeHtml4(property.getValue())))
                                    .append("\n").toString();
                        }
                    }
                    // Removes lines that hold only spaces or tabs. A property with an empty name
                    // and value yields "  \n", which is dropped here.
                    text = text.replaceAll("(?m)^[ \t]*\r?\n", "");
                    extraDetailView.setText(Utils.trimTrailingWhitespace(text));
                }
                break;
        }
        // Runs after every loader result, whatever its id, so the buttons follow the latest
        // planned flag and location state. Child 1 of each button is its icon and child 2 its
        // label.
        for (int i = 0; i < 3; i++) {
            SquareRelativeLayout btn = this.actionLayouts.get(i);
            LinearLayout btnInfo = (LinearLayout) btn.getChildAt(0);
            ImageView btnImg = (ImageView) btn.getChildAt(1);
            TextView btnTxt = (TextView) btn.getChildAt(2);
            View.OnClickListener onClickListener = null;
            // Clickability is reset on each pass. Each case below disables its button again where
            // the button has no action.
            btn.setClickable(true);
            switch (i) {
                case 0:
                    try {
                        // The icon and label are marked selected when the place is already
                        // planned. An IllegalStateException here is only logged.
                        btnImg.setSelected(this.planned);
                        // Black marks a planned icon. The other colour has alpha 0, so
                        // an unplanned icon gets a fully transparent filter and keeps its own
                        // colours.
                        btnImg.setColorFilter(this.planned ? Color.BLACK : Color.argb(0, 82, 146, 1));
                        btnTxt.setSelected(this.planned);
                    } catch (IllegalStateException ex) {
                        ex.printStackTrace();
                    }
                    // A planned place gets no new listener: the button is made unclickable and the
                    // loop moves on before setOnClickListener.
                    if (!this.planned) {
                        onClickListener = new ObjectPlannerClickListener(this, btnImg, btnTxt);
                    } else {
                        btn.setClickable(false);
                        continue;
                    }
                    break;
                case 1:
                    // Routing from the current position needs a connected client, a last fix and
                    // both coordinates. Without them, navigation falls back to the address text.
                    if (getLocationClient().isConnected() && getLocationClient().getLastLocation() != null && this.addressModel.getLatitude() != null && this.addressModel.getLongitude() != null) {
                        onClickListener = new ObjectRouteToLocationListener(this);
                        break;
                    }
                    if (!TextUtils.isEmpty(this.addressModel.getAddress())) {
                        onClickListener = new ObjectNavigateToAddressListener(this);
                        break;
                    }
                    // With neither a route nor an address, the button is disabled and drawn
                    // selected with a black filter, the same look as a planned planner button.
                    btn.setClickable(false);
                    btnImg.setSelected(true);
                    btnImg.setColorFilter(Color.BLACK);
                    btnTxt.setSelected(true);
                    continue;
                case 2:
                    // Coordinates and a plain address lead to the same map listener. The button is
                    // disabled only when the place has neither.
                    if (this.addressModel.getLatitude() != null && this.addressModel.getLongitude() != null) {
                        onClickListener = new ObjectShowOnMapListener(this);
                        break;
                    } else if (!TextUtils.isEmpty(this.addressModel.getAddress())) {
                        onClickListener = new ObjectShowOnMapListener(this);
                        break;
                    } else {
                        btn.setClickable(false);
                        btnImg.setSelected(true);
                        btnImg.setColorFilter(Color.BLACK);
                        btnTxt.setSelected(true);
                        continue;
                    }
                default:
                    continue;
            }
            // Reached only by the cases that break with a listener, since every disabled case uses
            // continue.
            btn.setOnClickListener(onClickListener);
        }
    }

    public final void startLoader(int id) {
        // initLoader is used when the loader is missing or not started. A running loader is
        // restarted instead, so calling this again re-runs the query rather than getting the
        // earlier cursor back.
        if (getLoaderManager().getLoader(id) == null || !getLoaderManager().getLoader(id).isStarted()) {
            getLoaderManager().initLoader(id, null, this);
        } else {
            getLoaderManager().restartLoader(id, null, this);
        }
    }

    /**
     * Nothing is cleared here. The views keep whatever the last result put into them.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override

    public void onNewLocation(Location location) {
        // Both coordinates are read without a null check, so this relies on the place having them,
        // the same condition isMyLocationEnabled reports.
        distanceView.setVisibility(View.VISIBLE);
        long distance = Math.round(Utils.distanceBetween((float) location.getLatitude(),
                (float) location.getLongitude(), addressModel.getLatitude().floatValue(),
                addressModel.getLongitude().floatValue()));
        // The icon's formatted name is a placeholder token. Iconify.addIcons then replaces it with
        // the location-arrow glyph in front of the distance.
        String s = Iconify.IconValue.fa_location_arrow.formattedName() + " " + Utils.humanReadableDistance(distance);
        distanceView.setText(s);
        Iconify.addIcons(distanceView);
    }

}
