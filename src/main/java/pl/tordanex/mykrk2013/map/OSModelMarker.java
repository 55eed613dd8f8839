/*
 * A mapsforge Marker that also holds the Model it stands for, so code holding the marker can get
 * back the record behind it. The model is set at construction and can be replaced later.
 */
package pl.tordanex.mykrk2013.map;

import org.mapsforge.core.graphics.Bitmap;
import org.mapsforge.core.model.LatLong;
import org.mapsforge.map.layer.overlay.Marker;

import pl.tordanex.mykrk2013.model.Model;

public class OSModelMarker extends Marker {
	public Model model;

	public OSModelMarker(Model model, LatLong latLong, Bitmap bitmap, int horizontalOffset, int verticalOffset) {
		super(latLong, bitmap, horizontalOffset, verticalOffset);
		setModel(model);
	}

	public Model getModel() {
		return model;
	}

	public void setModel(Model model) {
		this.model = model;
	}
}
