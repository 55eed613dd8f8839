/*
 * Loads parking zones and their boundary points from strefy.xml in the current version's data
 * folder into the content provider. The constructor runs on the calling thread: it creates both
 * tables and deletes all their rows, so old data is gone even if parsing fails later.
 * doInBackground inserts each "state" element as a zone and reads the new row id from the returned
 * Uri. It then inserts the zone's "point" elements linked to that id. Any exception gives false
 * and keeps the rows inserted so far; the result goes to onParkingsFinished.
 */
package pl.tordanex.mykrk2013.update;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import pl.tordanex.mykrk2013.model.ParkingZoneModel;
import pl.tordanex.mykrk2013.model.ParkingZonePointModel;
import pl.tordanex.mykrk2013.provider.AppContract;
import pl.tordanex.mykrk2013.provider.AppDatabase;
import pl.tordanex.mykrk2013.util.Constant;
import pl.tordanex.mykrk2013.util.Preferences;

public class ParkingZonesTask extends AsyncTask<Void, Void, Boolean> {

    public DownloadListener listener;
    public Context context;

    public ParkingZonesTask(Context context, DownloadListener listener) {
        this.listener = listener;
        this.context = context;
        this.context.getContentResolver().query(Uri.withAppendedPath(AppContract.BASE_CONTENT_URI, "createTable"), null, AppDatabase.CREATE_TABLE_PARKING_ZONES, null, null);
        this.context.getContentResolver().query(Uri.withAppendedPath(AppContract.BASE_CONTENT_URI, "createTable"), null, AppDatabase.CREATE_TABLE_PARKING_ZONE_POINTS, null, null);
        this.context.getContentResolver().delete(AppContract.ParkingZones.CONTENT_URI, null, null);
        this.context.getContentResolver().delete(AppContract.ParkingZonePoints.CONTENT_URI, null, null);
    }

    @Override
    public void onPostExecute(Boolean aResult) {
        listener.onParkingsFinished(aResult);
    }

    @Override
    public Boolean doInBackground(Void... params) {
        boolean result = true;

        try {
            Preferences preferences = new Preferences(context);
            String dir = context.getFilesDir().getAbsolutePath();
            // The folder is filesDir/<version>, taken from the stored UpdateInfo or else from
            // APP_VERSION; version "12" gives ".../files/12/strefy.xml".
            String currentVersionPath = dir + "/" +
                    (preferences.getUpdateInfo() != null ? preferences.getUpdateInfo().getVersion() : Constant.APP_VERSION);
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = dbf.newDocumentBuilder();

            InputStream is;

            // Without the file the task returns true and the tables stay empty.
            if (new File(currentVersionPath + "/strefy.xml").exists()) {
                is = new FileInputStream(currentVersionPath + "/strefy.xml");
                Document doc = builder.parse(is);
                // normalize merges adjacent text nodes; only attributes are read below.
                doc.getDocumentElement().normalize();
                NodeList parkingZones = doc.getElementsByTagName("state");
                ParkingZoneModel parkingZone;
                ParkingZonePointModel parkingZonePoint;

                for (int pzi = 0; pzi < parkingZones.getLength(); pzi++) {
                    Element aParkingZone = (Element) parkingZones.item(pzi);
                    parkingZone = new ParkingZoneModel();
                    parkingZone.setName(aParkingZone.getAttribute("name"));
                    parkingZone.setColor(aParkingZone.getAttribute("colour"));
                    // A missing or non-numeric podid throws NumberFormatException, which stops the
                    // remaining zones and makes the result false.
                    parkingZone.setPodid(Integer.parseInt(aParkingZone.getAttribute("podid")));

                    Uri aUri = context.getContentResolver().insert(parkingZone.getMainUri(), parkingZone.toContextValues());

                    // The zone's row id is parsed from the Uri returned by the insert; a
                    // non-positive id skips its points.
                    int parkingId = Integer.parseInt(AppContract.ParkingZones.getParkingZoneId(aUri));
                    if (parkingId > 0) {
                        // getElementsByTagName searches all descendants of the zone, not only its
                        // direct children.
                        NodeList parkingZonePoints = aParkingZone.getElementsByTagName("point");
                        for (int ppi = 0; ppi < parkingZonePoints.getLength(); ppi++) {
                            Element aParkingZonePoint = (Element) parkingZonePoints.item(ppi);
                            parkingZonePoint = new ParkingZonePointModel();
                            parkingZonePoint.setParkingZoneId(parkingId);
                            // A missing lat or lng attribute is read as "", which fails to parse
                            // and aborts the task with false.
                            parkingZonePoint.setLatitude(Float.parseFloat(aParkingZonePoint.getAttribute("lat")));
                            parkingZonePoint.setLongitude(Float.parseFloat(aParkingZonePoint.getAttribute("lng")));
                            context.getContentResolver().insert(parkingZonePoint.getMainUri(), parkingZonePoint.toContextValues());
                        }

                    }
                }
                // The stream is closed only on this path; an exception skips the close.
                is.close();
            }
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        }
        return result;
    }
}
