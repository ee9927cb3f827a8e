/*
 * Maps the book onto files under Main.path: FlightData and Index build the paths, SaveXML writes
 * Main.flightlistarray to the index, ReadXML loads it, and Move renames a track when a number
 * changes. Paths are built from Main.path on each call, so it must be set first. Failures are
 * logged, never thrown.
 */
package zenvefen;

import java.io.File;

import org.simpleframework.xml.core.Persister;

/**
 * The stored data of the flight book in the data folder: the index flightlist.xml and each
 * flight's track, flightdata/NUMBER.igc.
 */
public class JFlightDataContainer {

	static File FlightData(int flightnumber) {
		return new File(new File(Main.path, "flightdata"), flightnumber + ".igc");
	}

	static File Index() {
		return new File(Main.path, "flightlist.xml");
	}

	public static void Move(int from, int to) {
		File source = FlightData(from);
		// A flight without a track file is no error and nothing is moved; only a failed rename is
		// logged.
		if (source.exists() && !source.renameTo(FlightData(to))) {
			JLogger.log.error("### Could not move " + source + " to " + FlightData(to));
		}
	}

	public static void SaveXML() {
		try {
			new Persister().write(Main.flightlistarray, Index());
		} catch (Exception e) {
			JLogger.log.error("### Could not save " + Index() + ": " + e);
		}
	}

	public static JFlightlistArray ReadXML() {
		if (Index().exists()) {
			try {
				return new Persister().read(JFlightlistArray.class, Index());
			} catch (Exception e) {
				JLogger.log.error("### Could not read " + Index() + ": " + e);
			}
		}
		// A missing or unreadable index yields an empty book, so a first start works with no
		// files.
		return new JFlightlistArray();
	}
}
