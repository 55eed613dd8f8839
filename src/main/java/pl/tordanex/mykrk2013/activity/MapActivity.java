package pl.tordanex.mykrk2013.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import pl.tordanex.mykrk2013.R;
import pl.tordanex.mykrk2013.map.MapUtils;
import pl.tordanex.mykrk2013.util.Constant;

/**
 * Hosts the map picked by the settings: the Google map when always connected, otherwise the
 * offline one. The map fragment reads its mode from the intent extras. A map opened for a result
 * returns OBJECT_LIST_ACTIVITY_RESULT_JUST_GO_BACK when the map asks to go back to the list, set
 * by the fragment.
 */
public class MapActivity extends AbstractMenuActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment);

        // Menu map items carry only "map_id" (plus "default_map" or "map_park_zone_id"). It
        // becomes the extra the map fragments read: the bike map, the parking zones, or else the
        // map with the planner places.
        Intent intent = getIntent();
        int mapId = intent.getIntExtra(Constant.EXTRA_MAP_ID, 0);
        if (mapId == Constant.KMKBIKE_MAP_PL || mapId == Constant.KMKBIKE_MAP_EN) {
            intent.putExtra(Constant.EXTRA_KMKBIKE_MAP, true);
        } else if (mapId == Constant.PARKING_ZONES_MAP_PL) {
            intent.putExtra(Constant.EXTRA_MAP_PARK_ZONE_ID, true);
        } else if (mapId > 0 && !intent.hasExtra(Constant.EXTRA_DEFAULT_MAP)
                && !intent.hasExtra(Constant.EXTRA_MAP_PARK_ZONE_ID)) {
            intent.putExtra(Constant.EXTRA_MAP, true);
        }

        // Only on first creation. After recreation the fragment manager restores the tagged
        // fragment.
        if (savedInstanceState == null) {
            MapUtils.MapInstance map = MapUtils.getMap(getPreferences());
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, map.getInstance(intent), map.getTag())
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow behaves exactly like Back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
