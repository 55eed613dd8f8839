package tagmanager.rules;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Opener for API levels below 8, where a reused HTTP connection could break: each request asks
 * the server to close the connection after the reply.
 */
public class LegacyResourceOpener extends DefaultResourceOpener {

  @Override
  public InputStream open(String ref) throws IOException {
    connection = (HttpURLConnection) new URL(ref).openConnection();
    connection.setRequestProperty("Connection", "close");
    return connection.getInputStream();
  }

}
