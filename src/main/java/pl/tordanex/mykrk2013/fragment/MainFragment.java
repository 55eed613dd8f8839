package pl.tordanex.mykrk2013.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import java.util.Locale;

import pl.tordanex.mykrk2013.App;
import pl.tordanex.mykrk2013.R;
import pl.tordanex.mykrk2013.activity.AbstractActivity;
import pl.tordanex.mykrk2013.activity.UpdateActivity;
import pl.tordanex.mykrk2013.adapter.MainGridAdapter;
import pl.tordanex.mykrk2013.fragment.abstraction.AbstractFragment;
import pl.tordanex.mykrk2013.gcm.RegisterHelper;
import pl.tordanex.mykrk2013.model.MenuItemModel;
import pl.tordanex.mykrk2013.model.ModelIntentBuilder;
import pl.tordanex.mykrk2013.provider.AppContract;
import pl.tordanex.mykrk2013.util.Constant;
import pl.tordanex.mykrk2013.view.MainGrid;

/**
 * Home screen: a tile for each root menu item. A tile tap runs the item's action.
 */
public class MainFragment extends AbstractFragment implements LoaderManager.LoaderCallbacks<Cursor>,
        MainGrid.OnItemClickListener {

    public static final String FRAGMENT_TAG = MainFragment.class.getSimpleName();

    public MainGrid grid;
    public MainGridAdapter adapter;

    public static MainFragment newInstance(Intent intent) {
        MainFragment fragment = new MainFragment();
        fragment.setArguments(AbstractActivity.intentToFragmentArguments(intent));
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation, not after a rotation.
        if (savedInstanceState == null) {
            new RegisterHelper(getActivity()).registerGCM();

            // No data package for the current language yet (first run or a language change):
            // UpdateActivity installs the bundled one. App.updatePassed is set once an update has
            // started in this process, so it is not started twice.
            if (!App.updatePassed && !Locale.getDefault().getLanguage().equals(getPreferences().getPackageLang())) {
                startActivity(new Intent(getActivity(), UpdateActivity.class));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_fragment, container, false);
        grid = (MainGrid) view.findViewById(R.id.main_grid);
        grid.itemClickListener = this;
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The provider notifies the menu URI when new data arrives, and the loader then delivers
        // the new rows by itself.
        getLoaderManager().initLoader(Constant.LOADER_MAIN_GRID, null, this);
    }

    @Override
    public void onItemClick(View view, int position) {
        Cursor cursor = (Cursor) adapter.getItem(position);
        new ModelIntentBuilder(getActivity(), new MenuItemModel(cursor)).performAction();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // id is aliased to _id because cursor-backed adapters require an _id column.
        return new CursorLoader(getActivity(), AppContract.MenuItems.CONTENT_URI,
                new String[]{"*", "id AS _id"}, "parentId=?",
                new String[]{String.valueOf(getResources().getInteger(R.integer.root_id))}, "orderId");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        adapter = new MainGridAdapter(getActivity(), cursor);
        grid.setAdapter(adapter);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // The released cursor must no longer be read.
        if (adapter != null) {
            adapter.swapCursor(null);
        }
    }
}
