/*
 * Each static helper only constructs an instance from its context, url and data. The constructor
 * strips spaces from its local url and data parameters, keeps no fields, and throws
 * NullPointerException for a null url or data.
 */
package pl.tordanex.mykrk2013.fragment.planner;

import android.content.Context;

public class MyKrkWebService {

    public MyKrkWebService( Context context,
            String url, String data) {
		url = url.replace(" ","");
		data = data.replace(" ","");
	}

    public static void saveAllUserData(Context context,  String url, String data){
		new MyKrkWebService(context, url, data);
	}

    public static void saveByIdUserData(Context context,  String url, String data, int id){
		new MyKrkWebService(context, url, data);
	}

    public static void updateAllUserData(Context context,  String url, String data){
		new MyKrkWebService(context, url, data);
	}

    public static void updateByIdUserData(Context context,  String url, String data, int id){
		new MyKrkWebService(context, url, data);
	}
}
