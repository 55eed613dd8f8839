/*
 * Shows one document chosen by a menu item passed in the fragment arguments. onCreate parses that
 * item from the "doc_id" argument. onActivityCreated starts a cursor loader that queries the
 * documents URI by the item's object id. onLoadFinished builds a DocumentModel from a single-row
 * result and calls loadText, which renders summary and description as HTML, loads an optional
 * image from the update directory, and sets the titles. View fields are bound in onViewCreated and
 * cleared in onDestroyView, and the scroll position is saved and restored across recreation.
 */
package pl.tordanex.mykrk2013.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.google.common.base.Strings;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.lang3.StringEscapeUtils;

import pl.tordanex.mykrk2013.R;
import pl.tordanex.mykrk2013.activity.AbstractActivity;
import pl.tordanex.mykrk2013.fragment.abstraction.AbstractFragment;
import pl.tordanex.mykrk2013.model.DocumentModel;
import pl.tordanex.mykrk2013.model.MenuItemModel;
import pl.tordanex.mykrk2013.model.ModelUtils;
import pl.tordanex.mykrk2013.provider.AppContract;
import pl.tordanex.mykrk2013.util.Constant;
import pl.tordanex.mykrk2013.util.DocumentImageGetter;
import pl.tordanex.mykrk2013.util.HtmlTagHandler;
import pl.tordanex.mykrk2013.util.LinksMovementMethods;
import pl.tordanex.mykrk2013.util.Preferences;
import pl.tordanex.mykrk2013.util.Utils;

public class DocumentFragment extends AbstractFragment implements LoaderManager.LoaderCallbacks<Cursor> {

	public static final String FRAGMENT_TAG = DocumentFragment.class.getSimpleName();

	public DocumentModel document;
	public ScrollView scrollView;
	public TextView description;
	public ImageView image;
	public LinearLayout container;
	public TextView title;
	/**
	 * Scroll x and y from saved state, or null when none was saved; applied only after the text is
	 * loaded.
	 */
	public int[] scrollPosition;
	public MenuItemModel menuItem;
	/**
	 * Width passed to the image getter on API levels above M; older levels use the container's
	 * current width instead.
	 */
	public int imageWidth = 750;
	public Picasso picasso;

	public DocumentFragment() {
	}

	/**
	 * The copied arguments must contain a "doc_id" JSON menu item, otherwise onCreate finishes the
	 * hosting activity.
	 */
	public static DocumentFragment newInstance(Intent intent) {
		DocumentFragment fragment = new DocumentFragment();
		fragment.setArguments(AbstractActivity.intentToFragmentArguments(intent));
		fragment.setHasOptionsMenu(true);
		return fragment;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		if (loader.getId() == Constant.LOADER_DOCUMENT) {
			// Only a result of exactly one row is shown; zero or several rows leave the views
			// unchanged.
			if (data != null && data.getCount() == 1) {
				data.moveToFirst();
				document = new DocumentModel(data);
				// The cursor can arrive while the fragment is detached; loadText needs the
				// activity and views, so the model is stored but not rendered then.
				if (isAdded()) {
					loadText();
					if (scrollPosition != null && scrollView != null) {
						// restore the saved scroll position once the text is laid out
						scrollView.post(() -> scrollView.scrollTo(scrollPosition[0], scrollPosition[1]));
					}

				}
			}
		}
	}

	public void loadText() {

			final AtomicBoolean hasImage = new AtomicBoolean(false);

			String summary = document.getSummary();
			String description = document.getDescription();
			String text = summary + "\n" + description;

			int sdkVersion = Build.VERSION.SDK_INT;
			// Entities are unescaped first so stored text becomes markup, then parsed with the
			// image getter and tag handler; levels above M use the overload with a mode flag.
			Spanned content = sdkVersion > Build.VERSION_CODES.M ? Html.fromHtml(StringEscapeUtils.unescapeHtml4(text), Html.FROM_HTML_MODE_LEGACY, new DocumentImageGetter(getActivity().getApplicationContext(), imageWidth),
					new HtmlTagHandler()) : Html.fromHtml(StringEscapeUtils.unescapeHtml4(text), new DocumentImageGetter(getActivity().getApplicationContext(),
					container.getWidth()), new HtmlTagHandler());

			final Preferences prefs = new Preferences(getActivity());

			// Images sit in a folder named after the stored update version, or the bundled app
			// version without update info; e.g. version 5 and image a.png resolve to
			// files/5/a.png.
			String updateDirPath = getActivity().getFilesDir().getAbsolutePath() + "/";

			if (prefs.getUpdateInfo() != null) {
				updateDirPath += prefs.getUpdateInfo().getVersion();
			} else {
				updateDirPath += Constant.APP_VERSION;
			}

			if (!Strings.isNullOrEmpty(document.getImage())) {

				String imgPath = updateDirPath + "/" + document.getImage();
				// Picasso loads asynchronously, so the callbacks run later and may size or hide
				// the image after the text is already set.
				picasso.load(new File(imgPath)).into(image, new Callback() {
					@Override
					public void onSuccess() {
						hasImage.set(true);

						BitmapFactory.Options options = new BitmapFactory.Options();

						options.inPreferredConfig = Bitmap.Config.ARGB_8888;
						Bitmap bitmap = BitmapFactory.decodeFile(imgPath, options);
						Drawable d = new BitmapDrawable(getResources(), bitmap);

						// Minimum size is the drawable's intrinsic size plus fixed margins; e.g. a
						// 400 by 300 drawable gives a minimum of 2000 by 1100.
						int fixWidth = d.getIntrinsicWidth() + 1600;
						int fixHeight = d.getIntrinsicHeight() + 800;
						image.setMinimumWidth(fixWidth);
						image.setMinimumHeight(fixHeight);
					}

					@Override
					public void onError() {
						hasImage.set(false);
						image.setVisibility(View.GONE);
					}
				});
			} else {
				// With no image name the image view is hidden at once.
				image.setVisibility(View.GONE);
			}

			// Trailing whitespace is removed before display, since HTML block elements leave line
			// breaks at the end of the Spanned.
			this.description.setText(Utils.trimTrailingWhitespace(content));

			// Installs a movement method so link spans in the text react to taps.
			this.description.setMovementMethod(LinksMovementMethods.getInstance());
			title.setText(document.getTitle());
			// Both the activity title and, when present, the action bar title show the menu item's
			// name rather than the document title.
			getActivity().setTitle(menuItem.getName());

			if (getBaseActivity().getSupportActionBar() != null) {
				getBaseActivity().getSupportActionBar().setTitle(menuItem.getName());
			}
			// The inline title is hidden when it would only repeat the name already shown as the
			// screen title.
			if (menuItem.getName().equals(document.getTitle())) {
				title.setVisibility(View.GONE);
			}


	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Without a menu item onCreate has finished the activity; there is nothing to load.
		if (menuItem == null) {
			return;
		}
		// The saved position is read here and applied once the loader delivers.
		if (savedInstanceState != null) {
			scrollPosition = savedInstanceState.getIntArray("ARTICLE_SCROLL_POSITION");
		}
		// An absent or unstarted loader is initialised; a running one is restarted so the query
		// runs again and reports to this instance.
		if (getLoaderManager().getLoader(Constant.LOADER_DOCUMENT) == null || !getLoaderManager().getLoader(Constant.LOADER_DOCUMENT).isStarted()) {
			getLoaderManager().initLoader(Constant.LOADER_DOCUMENT, null, this);
		} else {
			getLoaderManager().restartLoader(Constant.LOADER_DOCUMENT, null, this);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		picasso = Utils.getPicasso(getActivity());
		Bundle args = getArguments();
		// The menu item arrives as JSON; its object id later selects the document row.
		if (args != null && args.containsKey("doc_id")) {
			menuItem = ModelUtils.fromJson(args.getString("doc_id"), new TypeToken<MenuItemModel>() {
			});
		} else {
			getActivity().finish();
		}
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		CursorLoader loader = new CursorLoader(getActivity());
		switch (id) {
			case Constant.LOADER_DOCUMENT:

				// Keeps all columns and aliases id as _id, the column name cursor-based adapters
				// expect.
				String[] projection = new String[]{"*", "id AS _id"};
				loader.setProjection(projection);
				loader.setUri(AppContract.Documents.CONTENT_URI);
				// Parameterized selection on the menu item's object id; onLoadFinished expects
				// exactly one match.
				loader.setSelection("id=?");
				loader.setSelectionArgs(new String[]{menuItem.getObjectId().toString()});
				break;
		}
		return loader;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view itself.
		return inflater.inflate(R.layout.document, container, false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// An image still loading would call back into the cleared image view.
		picasso.cancelRequest(image);
		// View references are dropped so the destroyed hierarchy is not held; the document model
		// and menu item stay.
		scrollView = null;
		description = null;
		image = null;
		title = null;
		container = null;
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved only while a view exists; x then y, matching the order used when restoring in
		// onLoadFinished.
		if (scrollView != null) {
			outState.putIntArray("ARTICLE_SCROLL_POSITION", new int[]{scrollView.getScrollX(), scrollView.getScrollY()});
		}
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Lookups run after inflation; loadText and onDestroyView rely on these fields.
		scrollView = (ScrollView) view.findViewById(R.id.scrollView_root);
		description = (TextView) view.findViewById(R.id.document_description);
		image = (ImageView) view.findViewById(R.id.document_image);
		title = (TextView) view.findViewById(R.id.title);
		container = (LinearLayout) view.findViewById(R.id.linear_container);
	}
}
