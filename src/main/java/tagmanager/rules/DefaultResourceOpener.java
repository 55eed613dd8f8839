package tagmanager.rules;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Opens the resource at a URL with HttpURLConnection; close() ends the last connection.
 */
public class DefaultResourceOpener implements ResourceOpener {

  public HttpURLConnection connection;

  /**
   * An error reply throws, e.g. FileNotFoundException for 404.
   */
  @Override
  public InputStream open(String ref) throws IOException {
    connection = (HttpURLConnection) new URL(ref).openConnection();
    return connection.getInputStream();
  }

  @Override
  public void close() {
    if (connection != null) {
      connection.disconnect();
    }
  }

}
