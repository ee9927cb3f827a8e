/*
 * Gives the whole program one shared SLF4J logger, named "zenvefen".
 */
package zenvefen;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JLogger {
	public static Logger log = LoggerFactory.getLogger("zenvefen");
}
