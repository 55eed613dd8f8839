/*
 * Opens an InputStream for a reference string, which may throw IOException, and releases resources
 * through close.
 */
package tagmanager.rules;

import java.io.IOException;
import java.io.InputStream;

public interface ResourceOpener {

  InputStream open(String ref) throws IOException;

  void close();

}
