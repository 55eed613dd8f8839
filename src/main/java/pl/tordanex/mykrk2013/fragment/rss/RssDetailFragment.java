/*
 * Shows one news item: a title and publication date above a WebView that renders the item's image
 * and cleaned HTML body, plus menu actions to share the link or open it in the host activity. The
 * item first comes from a JSON "_json" fragment argument parsed in onCreate. If the activity
 * intent carries "RSS_ID", onViewCreated reloads it from the content provider through LoadRssTask,
 * and waits for the result before building the page. onActivityCreated then fills the header
 * views, which relies on initView having run in onCreateView.
 */
package pl.tordanex.mykrk2013.fragment.rss;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.gson.reflect.TypeToken;

import java.util.concurrent.ExecutionException;

import pl.tordanex.mykrk2013.R;
import pl.tordanex.mykrk2013.activity.AbstractActivity;
import pl.tordanex.mykrk2013.activity.RssDetailActivity;
import pl.tordanex.mykrk2013.fragment.abstraction.AbstractFragment;
import pl.tordanex.mykrk2013.model.ModelUtils;
import pl.tordanex.mykrk2013.model.RssModel;
import pl.tordanex.mykrk2013.provider.AppContract;

public class RssDetailFragment extends AbstractFragment	 {

	/**
	 * Derived from the class's simple name.
	 */
	public final static String FRAGMENT_TAG = RssDetailFragment.class.getSimpleName();
	public RssModel rssModel;
	public TextView titleView;
	public TextView dateView;
	public RssDetailActivity detailActivity;
	/**
	 * Static, so every instance shares the value last read from resources in onCreate.
	 */
	public static boolean isLandscape;
	public WebView webView;

	/**
	 * Converts the launching intent into the fragment's arguments and turns on the options menu,
	 * without which onCreateOptionsMenu is never called.
	 */
	public static RssDetailFragment newInstance(Intent intent) {

		RssDetailFragment rssDetailFragment = new RssDetailFragment();

		Bundle args = AbstractActivity.intentToFragmentArguments(intent);
		rssDetailFragment.setArguments(args);
		rssDetailFragment.setHasOptionsMenu(true);

		return rssDetailFragment;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The field stays null under any other host, and onDetach clears it again.
		if (context instanceof RssDetailActivity) {
			detailActivity = (RssDetailActivity) context;
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
	                         final ViewGroup container, final Bundle savedInstanceState) {
		return initView(inflater.inflate(R.layout.rss_detail, container,
				false));
	}

	/**
	 * Caches the three views that onViewCreated and onActivityCreated fill in later.
	 */
	private View initView(View view) {
		webView = (WebView) view.findViewById(R.id.webView);
		titleView = (TextView) view.findViewById(R.id.rss_title);
		dateView = (TextView) view.findViewById(R.id.rss_detail_date);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Destroying the WebView here frees it with the view hierarchy; the header references are
		// cleared too so they do not outlive the view.
		if (webView != null) {
			webView.removeAllViews();
			webView.destroy();
			webView = null;
		}
		titleView = null;
		dateView = null;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isLandscape = getResources().getBoolean(R.bool.isLandscape);
		// Either source counts as valid input; with neither, the hosting activity is closed
		// instead of showing an empty screen.
		if ((getArguments() != null && getArguments().containsKey("_json"))
				|| getActivity().getIntent().hasExtra("RSS_ID") ) {
			rssModel = ModelUtils.fromJson(getArguments().getString("_json"),
					new TypeToken<RssModel>(){});
		} else {
			getActivity().finish();
		}

	}



	@Override
	public void onCreateOptionsMenu(
			final Menu menu,
			final MenuInflater inflater
	) {
		super.onCreateOptionsMenu(menu, inflater);
		MenuItem menuItem;
		// Both actions need a link, so an item without one shows no menu entries; orders 33 and 37
		// place browse before share.
		if (rssModel.getLink() != null && !rssModel.getLink().isEmpty()) {
			menuItem = menu.add(R.id.menu_group, R.id.menu_rss_browse, 33, R.string.menu_rss_browse);
			getBaseActivity().setActionBarItem(menuItem, ContextCompat.getDrawable (getContext(), R.drawable.ic_open_in_browser_white_24dp));
			menuItem = menu.add(R.id.menu_group, R.id.share, 37, R.string.menu_share);
			getBaseActivity().setActionBarItem(menuItem, ContextCompat.getDrawable(getContext(), R.drawable.ic_share_white_24dp));
		}
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		Intent intent;
		switch (item.getItemId()){
			case R.id.share:
				intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				String link = rssModel.getLink();
				intent.putExtra(Intent.EXTRA_SUBJECT, rssModel.getTitle());
				intent.putExtra(Intent.EXTRA_TEXT, link);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
				startActivity(Intent.createChooser(intent, getString(R.string.menu_share)));
				return true;
			case R.id.menu_rss_browse:
				detailActivity.openCustomTab(rssModel.getLink());
				return true;
		}
		return super.onOptionsItemSelected(item) ;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The item id comes from the activity intent, not the fragment arguments.
		if(getActivity().getIntent().hasExtra("RSS_ID")) {
			String rssId = getActivity().getIntent().getExtras().getString("RSS_ID");
			LoadRssTask loadRssTask = new LoadRssTask();
			try {
				// get() blocks until the task finishes, so rssModel already holds the provider row
				// when the HTML is built below.
				loadRssTask.execute(rssId).get();
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			}

		}



		String summaryDescription = rssModel.getSummary()+rssModel.getDescription();
		// This rewrite turns relative attachment links into absolute ones before any markup is
		// stripped; a link that already follows a host name is left as it is.
		summaryDescription = summaryDescription.replaceAll("(?<![\\w.-])/zalacznik/","https://krakow.pl/zalacznik/");
		// These non-greedy patterns cut embedded video wrappers, iframes and captioned images;
		// since "." does not match line breaks here, a block that spans lines is left in place.
		summaryDescription = summaryDescription.replaceAll("(<div class=\"youtube-embed-wrapper\").*?(</div>)","");
		summaryDescription = summaryDescription.replaceAll("(<iframe).*?(</iframe>)","");
		summaryDescription = summaryDescription.replaceAll("(<img alt=\").*?(\" /></p>)","");
		// Drops paragraphs emptied by the removals above.
		summaryDescription = summaryDescription.replace("<p></p>", "");
		summaryDescription = summaryDescription.replace("<p> </p>", "");
		StringBuilder sb = new StringBuilder();
		sb.append("<!DOCTYPE html><html><head>");
		// Links take the accent colour and inline images are capped to the view width.
		sb.append("<style>a {color:").append("#E91342").append(";} img {max-width:100%; padding-right: 18px; padding-bottom: 12px;)").append("</style>");
		sb.append("</head>");
		sb.append("<body><div style=\"width:100%;\">");
		sb.append("<div style=\"float:left;max-width:100%;\">");
		String path = "file://";
		// The image is referenced as a local file path, which is why file access is enabled below.
		sb.append("<img style=\"max-width:100%\" src=\"").append(path+rssModel.getImage()).append("\"/></div>");
		sb.append("<div style=\"float:none; max-width:100%;\">").append(summaryDescription).append("</div>");
		sb.append("</div>");
		sb.append("</body></html>");
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setJavaScriptEnabled(false);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
		webView.getSettings().setAllowFileAccessFromFileURLs(false);
		webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
		webView.getSettings().setSupportZoom(false);

		// With a null base URL, remaining relative links have no host to resolve against.
		webView.loadDataWithBaseURL(null, sb.toString().trim(), "text/html", "utf-8", null);

	}

	@Override
	public void onPause() {
		super.onPause();
		if(webView!=null) {
			// onPause needs API 11; pauseTimers is process-wide and affects every WebView in the
			// app.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				webView.onPause();
			webView.pauseTimers();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			webView.onResume();
		webView.resumeTimers();
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getActivity().setTitle(getResources().getString(R.string.main_grid_news));
		getBaseActivity().getSupportActionBar().setTitle(getResources().getString(R.string.main_grid_news));

		// Only the presence of "show_title" matters, not its value; when present the header views
		// keep their layout text.
		if (getArguments() == null || !getArguments().containsKey("show_title")) {
			titleView.setText(rssModel.getTitle());
			String publicationTxt = getActivity().getResources().getString(R.string.rss_publication) + " " + rssModel.getPublicationDate();
			// Drops the last three characters of the date string, for example a trailing ":00"
			// seconds field.
			publicationTxt = publicationTxt.substring(0, publicationTxt.length() - 3);
			dateView.setText(publicationTxt);
		}

	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Releases the host reference so the detached fragment does not keep the activity alive.
		detailActivity = null;
	}

	/**
	 * Inner class so the background query can write the loaded item straight into the fragment's
	 * rssModel.
	 */
	public class LoadRssTask extends AsyncTask<String, Void, Object> {
		@Override
		public void onPreExecute() {

		}

		@Override
		public Object doInBackground(String... params) {
			// Column order matters: index 1 is the title read on the debug line below.
			String[] projection = {
					"id",
					"title",
					"link",
					"uId",
					"description",
					"publicationDate",
					"image",
					"summary",
					"orderId"
			};
			// Selects rows whose id equals the single parameter passed to execute.
			Cursor cursor = getActivity().getContentResolver().query(
					AppContract.Rss.CONTENT_URI,
					projection,
					"id=?",
					new String[]{params[0]},
					null
			);

			// Only the first matching row is used; duplicates are ignored.
			cursor.moveToFirst();

			String[] columns= cursor.getColumnNames();
			new StringBuilder("columns: ").append(columns[1]).append(", params[0]= ").append(params[0]).append("data title= ").append(cursor.getString(1)).toString();
			// RssModel reads its fields from the cursor's current row, so it must be built before
			// the cursor closes.
			final RssModel model = new RssModel(cursor);
			cursor.close();
			// Set here as well as returned, because the caller reads the field after get() rather
			// than using the result.
			rssModel = model;
			return model;
		}

		@Override
		public void onPostExecute(Object result) {

		}
	}
}
