/*
 * Gson type token that captures RouteModel as its generic type through the TypeToken constructor.
 */
package app.routes.types;

import com.google.gson.reflect.TypeToken;

import pl.tordanex.mykrk2013.activity.RouteListActivity;
import pl.tordanex.mykrk2013.model.RouteModel;

public class RouteListTypeToken extends TypeToken<RouteModel> {
	public RouteListTypeToken(RouteListActivity activity) {
		super();
	}
}
