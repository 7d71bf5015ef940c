/*
 * Contract for objects that fill their own state by reading an input stream.
 */
package de.dalnovo.inf.is.eval;

import java.io.IOException;
import java.io.InputStream;

public interface FromStreamReader {
	
	void readStream(InputStream stream) throws IOException;

}
