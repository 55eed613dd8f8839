/*
 * Supplies Html with drawables for images in RSS content. An attachment id is cut out of each
 * image source and must resolve inside the app's image directory. With downloading enabled, the
 * file is fetched into that directory if it is not already there. The drawable is then always read
 * from local storage.
 */
package pl.tordanex.mykrk2013.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class RssImageGetter implements Html.ImageGetter {

	public static final String TAG = RssImageGetter.class.getSimpleName();

	public static final String DOWNLOAD_PATH = "/zal";

	public Context context;
	public boolean downloadEnabled = false;

	public RssImageGetter(Context context) {
		this.context = context;
	}
	
	public RssImageGetter(Context context, boolean downloadEnabled) {
		this.context = context;
		this.downloadEnabled = downloadEnabled;
	}

	public final String getImageDirectory() {
		return context.getFilesDir() + DOWNLOAD_PATH;
	}

	@Override
	public Drawable getDrawable(String source) {

		// the attachment id is cut out of the image source
		String id = source.substring(11, source.length() - 2);

		// The id is resolved against the directory, and an id that escapes it, such as one with
		// "../", yields no image.
		if (!isInImageDirectory(new File(getImageDirectory(), id))) {
			return null;
		}

		if (downloadEnabled) {
			try {
				File directory = new File(getImageDirectory());
				if (!directory.exists()) {
					// mkdir creates only the last directory level; the files directory above it
					// must already exist.
					directory.mkdir();
				}
				URL url = new URL("https://city.example/zalacznik/" + id + "/3");
				InputStream input = url.openStream();
				String fileName = getImageDirectory() + "/" + id;
				File file = new File(fileName);
				// A file already on disk is not rewritten, so each attachment is saved at most
				// once.
				if (!file.exists()) {
					FileOutputStream output = new FileOutputStream(fileName);
					byte[] buf = new byte[2048];
					int len;
					
					while ((len = input.read(buf)) != -1) {
						output.write(buf, 0, len);
					}
					input.close();
					output.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		// createFromPath gives null when the file is missing or cannot be decoded. The bounds are
		// set to the intrinsic size so Html can lay the image out.
		Drawable drawable = Drawable.createFromPath(new File(getImageDirectory(), id).getAbsolutePath());
		if (drawable != null) {
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		}
		return drawable;
	}

	private boolean isInImageDirectory(File file) {
		try {
			// The trailing separator keeps a sibling directory whose name merely starts with the
			// same text from matching. A path that cannot be resolved counts as outside.
			String base = new File(getImageDirectory()).getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}
	
}
