/*
 * Checks how JAirspaceArray turns OpenAir text into JAirspace outlines. Files are read from a
 * temporary folder, either all at once through ScanDir or one by one through Import. The
 * assertions cover the polygon, circle and arc geometry built from DP, DC, DB and DA records, and
 * the coordinate parsing in GPFromString. They also cover how an error in one file is kept away
 * from the others.
 */
package zenvefen.airspace;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.jdesktop.swingx.mapviewer.GeoPosition;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JAirspaceArrayTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Writes UTF-8 text into the temporary folder. The file name decides whether ScanDir is
	 * expected to pick the file up.
	 */
	void Write(String name, String text) throws Exception {
		Files.write(new File(folder.getRoot(), name).toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	JAirspaceArray Scan() {
		JAirspaceArray airspaces = new JAirspaceArray();
		airspaces.ScanDir(folder.getRoot().getPath());
		return airspaces;
	}

	/**
	 * Compares both coordinates within 1e-6 degrees.
	 */
	static void AssertPosition(double latitude, double longitude, GeoPosition gp) {
		assertEquals(latitude, gp.getLatitude(), 1e-6);
		assertEquals(longitude, gp.getLongitude(), 1e-6);
	}

	@Test
	public void ScanDirBuildsOutlines() throws Exception {
		Write("alps.OpenAir.txt", "* test\n"
				+ "AC D\nAN POLYGON\nAL GND\nAH FL100\n"
				+ "DP 47:00:00 N 008:00:00 E\nDP 47:00:00 N 009:00:00 E\nDP 48:00:00 N 009:00:00 E\n"
				+ "AC C\nAN CIRCLE\nV X=47:00:00 N 008:00:00 E\nDC 5\n"
				+ "AC E\nAN EMPTY\n"
				+ "AC D\nAN ARC_CW\nV X=47:00:00 N 008:00:00 E\nDP 47:00:00 N 008:00:00 E\nDB 47:10:00 N 008:00:00 E,47:00:00 N 008:14:40 E\n"
				+ "AC D\nAN ARC_CCW\nV X=47:00:00 N 008:00:00 E\nV D=-\nDA 10,0,90\n");
		Write("other.txt", "AC D\nAN OTHER\nDP 47:00:00 N 008:00:00 E\n");
		JAirspaceArray airspaces = Scan();
		// Only four airspaces are expected: EMPTY has no geometry, and other.txt is expected to be
		// skipped by ScanDir.
		assertEquals(4, airspaces.list.size());

		JAirspace polygon = airspaces.list.get(0);
		assertEquals("POLYGON", polygon.Name);
		assertEquals("D", polygon.AirspaceClass);
		assertEquals("GND", polygon.Floor);
		assertEquals("FL100", polygon.Ceiling);
		assertEquals(polygon.pointlist, polygon.polyline);
		// The draw center is the mean of the three points: latitude (47+47+48)/3 and longitude
		// (8+9+9)/3.
		AssertPosition(47 + 1 / 3.0, 8 + 2 / 3.0, polygon.drawcenter);

		JAirspace circle = airspaces.list.get(1);
		assertEquals("CIRCLE", circle.Name);
		assertEquals(circle.center, circle.drawcenter);
		// Every point of the DC 5 ring is expected to lie exactly 5 units from the center, as
		// measured by JAirspace.Distance.
		assertTrue(circle.polyline.size() > 36);
		for (GeoPosition gp : circle.polyline) {
			assertEquals(5, JAirspace.Distance(circle.center, gp), 1e-6);
		}

		GeoPosition center = new GeoPosition(47, 8);
		JAirspace clockwise = airspaces.list.get(2);
		assertEquals("ARC_CW", clockwise.Name);
		// A V X= line that only serves an arc is not expected to set center, which is kept for
		// circles.
		assertNull(clockwise.center);
		assertTrue(clockwise.arclist.get(0).uhrzeigersinn);
		AssertPosition(47, 8, clockwise.polyline.get(0));
		// The polyline begins with the DP point and then the DB start point, 10 arcminutes north
		// of the arc center.
		AssertPosition(47 + 1 / 6.0, 8, clockwise.polyline.get(1));
		GeoPosition end = clockwise.polyline.get(clockwise.polyline.size() - 1);
		AssertPosition(47, 8 + 14 / 60.0 + 40 / 3600.0, end);
		// Clockwise from north (0°) to about due east (90°), every intermediate point has a
		// bearing strictly between 0 and 90.
		for (GeoPosition gp : clockwise.polyline.subList(2, clockwise.polyline.size() - 1)) {
			double bearing = JAirspace.Bearing(center, gp);
			assertTrue(bearing > 0 && bearing < 90);
		}

		JAirspace counterclockwise = airspaces.list.get(3);
		assertNull(counterclockwise.center);
		assertFalse(counterclockwise.arclist.get(0).uhrzeigersinn);
		assertEquals(10, counterclockwise.arclist.get(0).radius, 0);
		// Radius 10 at bearing 0 is expected to land about 10/60 degrees north of 47.
		assertEquals(47 + 10 / 60.0, counterclockwise.polyline.get(0).getLatitude(), 1e-3);
		assertEquals(0, JAirspace.Bearing(center, counterclockwise.polyline.get(0)), 1e-6);
		assertEquals(90, JAirspace.Bearing(center, counterclockwise.polyline.get(counterclockwise.polyline.size() - 1)), 1e-6);
		assertTrue(counterclockwise.polyline.size() > 50);
		// Counterclockwise from 0 to 90 takes the long way round, so the intermediate bearings
		// fall below 0 or above 90, all at radius 10.
		for (GeoPosition gp : counterclockwise.polyline.subList(1, counterclockwise.polyline.size() - 1)) {
			double bearing = JAirspace.Bearing(center, gp);
			assertTrue(bearing < 0 || bearing > 90);
			assertEquals(10, JAirspace.Distance(center, gp), 1e-6);
		}
	}

	@Test
	public void GPFromString() {
		JAirspaceArray airspaces = new JAirspaceArray();
		AssertPosition(47.5, 8.25, airspaces.GPFromString("47:30:00 N 008:15:00 E"));
		AssertPosition(47.5, 8.25, airspaces.GPFromString("47:30 N 008:15 E"));
		AssertPosition(-12.5, -70.125, airspaces.GPFromString("12:30:00 S 070:07:30 W"));
		// Space-separated fields are not a recognised format, and the result is expected to be the
		// origin.
		AssertPosition(0, 0, airspaces.GPFromString("47 30 N 008 15 E"));
	}

	@Test
	public void FailingFileAbortsOnlyItself() throws Exception {
		Write("good.openair.txt", "AC D\nAN GOOD\nDP 47:00:00 N 008:00:00 E\n");
		// The AN line before any AC is expected to discard this whole file, LATE included.
		Write("bad.openair.txt", "AN NONAME\nAC D\nAN LATE\nDP 47:00:00 N 008:00:00 E\n");
		// "DC five" is not a number, and this error is expected to drop READ as well, even though
		// READ parsed earlier in the same file.
		Write("broken.openair.txt", "AC D\nAN READ\nDP 47:00:00 N 008:00:00 E\nAC C\nAN BROKEN\nDC five\n");
		JAirspaceArray airspaces = new JAirspaceArray();
		// The failing files come both before and after the good one, and one name has no file.
		// Only GOOD is expected to survive.
		for (String name : new String[] { "bad", "good", "missing", "broken" }) {
			airspaces.Import(new File(folder.getRoot(), name + ".openair.txt").getPath());
		}
		assertEquals(1, airspaces.list.size());
		assertEquals("GOOD", airspaces.list.get(0).Name);
	}
}
