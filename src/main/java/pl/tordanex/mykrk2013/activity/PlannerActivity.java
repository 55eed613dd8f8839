/*
 * Shows the planner as three swipeable pages, one per PlannerModel.PlannerType ordinal, above a
 * row of three headers whose active or normal variant marks the current page. The download menu
 * action needs a stored server login, and then runs BasketListTask. The task posts the login to
 * the basket list service, reads each basket id from the XML reply, and calls requestBasketObjects
 * for each id on the same background thread to collect object entries. Back on the main thread,
 * each entry is inserted into the planner table of the content provider, or written over the
 * existing row when the insert hits a constraint, and then observers are notified. The current
 * page survives recreation through the saved state bundle, and pausing the screen cancels a
 * running download.
 */
package pl.tordanex.mykrk2013.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.sqlite.SQLiteConstraintException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.common.base.Strings;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import pl.tordanex.mykrk2013.R;
import pl.tordanex.mykrk2013.fragment.dialog.LoginDialogFragment;
import pl.tordanex.mykrk2013.fragment.planner.PlannerFragment;
import pl.tordanex.mykrk2013.model.PlannerModel;
import pl.tordanex.mykrk2013.provider.AppContract;
import pl.tordanex.mykrk2013.util.Constant;

/**
 * Activity showing planner
 */
public class PlannerActivity extends AbstractMenuActivity implements ViewPager.OnPageChangeListener {

	public ViewPager pager;
    /**
     * Index i of each array holds the header for page i, and onPageSelected makes exactly one of
     * the two containers visible for each index.
     */
    public LinearLayout[] activeContainers = new LinearLayout[3];
    public LinearLayout[] normalContainers = new LinearLayout[3];
    /**
     * Last started download task, kept so onPause can cancel it; it stays null until fetchBaskets
     * first runs.
     */
    public BasketListTask basketTask = null;
    /**
     * Timestamp that requestBasketObjects puts on each downloaded entry, on a 24-hour clock with
     * seconds.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Downloads the basket list and the objects in each basket off the main thread; its result is
     * an ArrayList of PlannerModel, which is empty when nothing could be read.
     */
    public class BasketListTask extends AsyncTask {

        @Override
        public Object doInBackground(Object[] params) {
            // params[0] is the login and params[1] the password, in the order fetchBaskets passes
            // them.
            String[] credentials = (String[])params;
            ArrayList<PlannerModel> plannerModels = new ArrayList<PlannerModel>();
            FormBody formBody = new FormBody.Builder()
                    .add("login", credentials[0])
                    .add("password", credentials[1])
                    .build();

            Request request = new Request.Builder()
                    .url("https://service.example/webservices/BasketService.php/basketObjectList")
                    .post(formBody)
                    .build();

            OkHttpClient client = new OkHttpClient();
            Response response = null;
            try {
                // execute() blocks, which is acceptable here because doInBackground runs on a
                // worker thread.
                response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                    DocumentBuilder db = null;
                    // With namespaces off, the prefix is part of the element name, so the lookups
                    // must spell it out, as in "ns1:pack".
                    dbf.setNamespaceAware(false);
                    db = dbf.newDocumentBuilder();
                    Document doc = db.parse(new InputSource(response.body().byteStream()));
                    doc.getDocumentElement().normalize();
                    NodeList nodeList = doc.getElementsByTagName("ns1:pack");
                    // Keys are dense positions 0 to n-1, so the later loop can read the ids by key
                    // with get(i) as if from a list.
                    SparseIntArray basketIds = new SparseIntArray();
                    int j = 0;

                    for (int i = 0; i < nodeList.getLength(); i++) {
                        Element e = (Element) nodeList.item(i);
                        NodeList children = e.getChildNodes();
                        // The basket id is the text of the first child node of each pack element.
                        String basketID = ((Element) children.item(0)).getTextContent();
                        try {
                            // j advances only on a numeric id, so the keys stay gapless: packs
                            // whose ids read "12", "x" and "7" give {0→12, 1→7}.
                            basketIds.put(j, Integer.parseInt(basketID));
                            j++;
                        } catch (NumberFormatException e2) {
                        }
                    }

                    if (basketIds.size() > 0) {
                        for (int i = 0; i < basketIds.size(); i++) {
                            // Each basket costs one more blocking request, made with the
                            // credentials from preferences rather than the task parameters.
                            ArrayList<PlannerModel> basketObjects = loadBasketObjects(PlannerActivity.this, basketIds.get(i));
                            if (basketObjects.size() > 0) {
                                plannerModels.addAll(basketObjects);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure is only logged, and whatever entries were collected before it are
                // still returned.
                e.printStackTrace();
            } finally {
                if (response != null) {
                    // Closing the response releases the connection whether or not the body was
                    // fully read.
                    response.close();
                }
            }

            return plannerModels;
        }

        /**
         * AsyncTask calls onCancelled instead of this method for a cancelled task, so nothing is
         * written after onPause cancels it.
         */
        @SuppressLint("MissingSuperCall")
        @Override
        public void onPostExecute(Object result) {
            // Runs on the main thread, and the list is never null because doInBackground always
            // returns its own list.
            ArrayList<PlannerModel> plannerModels = (ArrayList<PlannerModel>)result;
            if(plannerModels.size() > 0) {
                for (PlannerModel pm : plannerModels) {
                    try {
                        // The insert is tried first; on a constraint violation the same values
                        // overwrite the row matched by item id and object type.
                        getContentResolver().insert(AppContract.Planners.CONTENT_URI, pm.toContextValues());
                    } catch (SQLiteConstraintException ex) {
                        getContentResolver().update(AppContract.Planners.CONTENT_URI, pm.toContextValues(), "itemid=? AND itemType=?", new String[] { Integer.toString(pm.getItemId()), Integer.toString(pm.getObjectType()) });
                    }
                }
                // One notification after the whole batch lets observers of the planner URI reload
                // once.
                getContentResolver().notifyChange(AppContract.Planners.CONTENT_URI, null);
            }
        }
    }

    /**
     * Planner pager adapter
     */
    public class PlannerPagerAdapter extends FragmentStatePagerAdapter {

        public PlannerPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Page position maps to a planner type by ordinal, so positions 0 to 2 follow the enum
            // order.
            return PlannerFragment.newInstance(PlannerModel.PlannerType.byOrdinal(position));
        }

        @Override
        public int getCount() {
            // Must match the length of the container arrays and the count of 3 used in the loops
            // of this activity.
            return 3;
        }

        @Override
        public float getPageWidth(int position) {
            boolean twoPanes = getResources().getBoolean(R.bool.isTablet) && getResources().getBoolean(R.bool.isLandscape);
            // On a landscape tablet each page takes half the width, so two lists show side by
            // side.
            return twoPanes ? 0.5f : 1f;
        }
    }
    
    @SuppressLint("NewApi")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.planner_activity);
        setTitle(R.string.main_grid_planner);
        this.pager = (ViewPager)findViewById(R.id.planner_pager);
        this.pager.setAdapter(new PlannerPagerAdapter(getSupportFragmentManager()));
        // This activity receives page changes, so onPageSelected can swap the header containers.
        this.pager.addOnPageChangeListener(this);

        this.activeContainers[0] = (LinearLayout)findViewById(R.id.planner_container_active_1);
        this.activeContainers[1] = (LinearLayout)findViewById(R.id.planner_container_active_2);
        this.activeContainers[2] = (LinearLayout)findViewById(R.id.planner_container_active_3);
        this.normalContainers[0] = (LinearLayout)findViewById(R.id.planner_container_normal_1);
        this.normalContainers[1] = (LinearLayout)findViewById(R.id.planner_container_normal_2);
        this.normalContainers[2] = (LinearLayout)findViewById(R.id.planner_container_normal_3);

        // index is copied into a final local so that each click listener keeps its own page
        // number.
        for(int i = 0; i < 3; i++) {
            final int index = i;
            this.normalContainers[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pager.setCurrentItem(index);
                }
            });
        }

        // Restores the page saved by onSaveInstanceState; on a fresh start the pager stays on page
        // 0.
        if (savedInstanceState != null && savedInstanceState.containsKey(Constant.EXTRA_TAB)) {
            this.pager.setCurrentItem(savedInstanceState.getInt(Constant.EXTRA_TAB));
        }
    }
    
    @SuppressLint("NewApi")
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The order values 20 and 30 place the map item before the download item within
        // menu_group.
        MenuItem item = menu.add(R.id.menu_group, R.id.menu_planner, 20, R.string.menu_open_map);
        setActionBarItem(item, ContextCompat.getDrawable(this, R.drawable.ic_map_white_24dp));
        item = menu.add(R.id.menu_group, R.id.menu_download, 30, R.string.menu_download);
        setActionBarItem(item, ContextCompat.getDrawable(this, R.drawable.ic_file_download_white_24dp));
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	switch(item.getItemId()) {
	    	case android.R.id.home:
	            onBackPressed();
	            return true;
	    	case R.id.menu_planner:
	    	{
	    		// Shows map filtered by baskets
	    		Intent intent = new Intent(this, MapActivity.class);
	    		intent.putExtra(Constant.EXTRA_FROM_PLANNER, true);
	    		startActivity(intent);
	    		return true;
	    	}
            case R.id.menu_download:
                // Without a stored login, the login dialog is shown instead of starting the
                // download.
                if (Strings.isNullOrEmpty(getPreferences().getServerLogin())) {
                    LoginDialogFragment.newInstance().show(getSupportFragmentManager(), LoginDialogFragment.FRAGMENT_TAG);
                } else {
                    fetchBaskets();
                }
                return true;
            case R.id.menu_upload:
                if (Strings.isNullOrEmpty(getPreferences().getServerLogin())) {
                    LoginDialogFragment.newInstance().show(getSupportFragmentManager(), LoginDialogFragment.FRAGMENT_TAG);
                }
                return true;
            default:
	            return super.onOptionsItemSelected(item);
    	}
    }

    @Override
    public void onPageScrollStateChanged(int state) {}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

	@Override
	public void onPageSelected(int position) {
        // Everything is hidden first, then each index shows one variant: active for the selected
        // page and normal for the others, so position 1 gives normal, active, normal.
        for(int i = 0; i < 3; i++) {
            this.activeContainers[i].setVisibility(View.GONE);
            this.normalContainers[i].setVisibility(View.GONE);
        }

        for(int i = 0; i < 3; i++) {
            LinearLayout container = i == position ? this.activeContainers[i] : this.normalContainers[i];
            container.setVisibility(View.VISIBLE);
        }
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back in onCreate under the same key.
		outState.putInt(Constant.EXTRA_TAB, this.pager.getCurrentItem());
	}

    @Override
    public void onPause() {
        super.onPause();

        if (basketTask != null) {
            // cancel(true) also interrupts the worker thread.
            basketTask.cancel(true);
        }
    }

    /**
     * Static entry point used by BasketListTask, which forwards to requestBasketObjects on the
     * given activity.
     */
    public static ArrayList<PlannerModel> loadBasketObjects(PlannerActivity caller, int id) {
        return caller.requestBasketObjects(id);
    }

    /**
     * Blocking, so it must run off the main thread: it posts the stored credentials and the basket
     * id, then returns one OBJECTS entry per numeric ns2:id value, tagged with this basket and the
     * current time.
     */
    public final ArrayList<PlannerModel> requestBasketObjects(int id) {
        ArrayList<PlannerModel> plannerModels = new ArrayList<>();
        OkHttpClient client = new OkHttpClient();

        FormBody formBody = new FormBody.Builder()
                .add("login", getPreferences().getServerLogin())
                .add("password", getPreferences().getServerPassword())
                .add("id", Integer.toString(id))
                .build();

        Request request = new Request.Builder()
                .url("https://service.example/webservices/BasketService.php/basketObjects")
                .post(formBody)
                .build();

        Response response = null;
        try {
            response = client.newCall(request).execute();
            if(response.isSuccessful()) {
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                DocumentBuilder db = null;
                dbf.setNamespaceAware(false);
                db = dbf.newDocumentBuilder();
                Document doc = db.parse(new InputSource(response.body().byteStream()));
                doc.getDocumentElement().normalize();
                NodeList nodeList = doc.getElementsByTagName("ns2:id");
                for (int i = 0; i < nodeList.getLength(); i++) {
                    Element e = (Element) nodeList.item(i);
                    String objectID = e.getTextContent();
                    try {
                        // Ids that are not numeric are skipped, so the list can be shorter than
                        // the number of id elements.
                        PlannerModel plannerObject = new PlannerModel(PlannerModel.PlannerType.OBJECTS, Integer.parseInt(objectID), dateFormat.format(new Date()));
                        plannerObject.setBasketId(id);
                        plannerModels.add(plannerObject);
                    } catch (NumberFormatException e2) {
                    }
                }
            }
        } catch (IOException e) {
            // On a network or parsing error the list comes back empty, because entries are only
            // added after the whole reply has parsed.
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } finally {
            if (response != null) {
                response.close();
            }
        }

        return plannerModels;
    }

    /**
     * Only the latest task is kept, and the credentials are passed in the order that
     * doInBackground reads them.
     */
    public void fetchBaskets() {
        basketTask = new BasketListTask();
        basketTask.execute(new String[] { getPreferences().getServerLogin(), getPreferences().getServerPassword() });
    }
}
