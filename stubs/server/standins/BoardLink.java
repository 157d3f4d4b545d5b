// Stand-in for a controller board (a device, not rebuilt here): one side of its serial link.
package standins;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** A board's behaviour on one link: reads what the app sends, writes what the board answers. */
public interface BoardLink {

	/** Runs until the link closes. */
	void serve(InputStream fromApp, OutputStream toApp) throws IOException;
}
