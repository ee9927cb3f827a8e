/*
 * Checks how JWaypointsTable imports WPT, GPX and CUP waypoint files, how it persists edits and
 * deletions, and how JCommon.DetectCharSet tells encodings apart. Each test starts from a table
 * bound to waypoints.xml inside a fresh temporary folder. Most assertions then read that file back
 * into a second table through Saved(), so they check what was written to disk rather than only the
 * in-memory model.
 */
package zenvefen;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.RowSorter;
import javax.swing.SortOrder;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JWaypointsTableTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	JWaypointsTable table;

	@Before
	public void SetUp() {
		table = new JWaypointsTable(Path("waypoints.xml"));
	}

	/**
	 * Resolves a name inside the temporary folder, so tests never touch the working directory.
	 */
	String Path(String name) {
		return new File(folder.getRoot(), name).getPath();
	}

	/**
	 * Writes the text as UTF-8 bytes and returns the path, so a test can pass it straight to
	 * Import.
	 */
	String Write(String name, String text) throws Exception {
		Files.write(new File(folder.getRoot(), name).toPath(), text.getBytes(StandardCharsets.UTF_8));
		return Path(name);
	}

	/**
	 * A separate table reading the same file shows only what the first table actually saved.
	 */
	JWaypointsTable Saved() {
		JWaypointsTable saved = new JWaypointsTable(Path("waypoints.xml"));
		saved.ReadfromFile();
		return saved;
	}

	/**
	 * Column 2 holds longitude and column 3 holds latitude, which is the reverse of this helper's
	 * parameter order.
	 */
	void AssertRow(JWaypointsTable t, int row, String name, String description, double latitude, double longitude, double height) {
		assertEquals(name, t.getModel().getValueAt(row, 0));
		assertEquals(description, t.getModel().getValueAt(row, 1));
		assertEquals(longitude, (Double) t.getModel().getValueAt(row, 2), 1e-6);
		assertEquals(latitude, (Double) t.getModel().getValueAt(row, 3), 1e-6);
		assertEquals(height, (Double) t.getModel().getValueAt(row, 4), 1e-6);
	}

	@Test
	public void ImportWPTSkipsHeadersAndBadLines() throws Exception {
		table.Import(Write("sites.WPT", "$FormatGEO\n"
				+ "KOESSE    N 47 40 38.00    E 010 41 03.00  1570  Koessen SP  Nord\n"
				+ "BROKEN    N 47 xx 38.00    E 010 41 03.00  1570  Bad\n"
				+ "ANDES     S 12 30 00.00    W 070 07 30.00   900\n"));
		assertEquals(2, table.getRowCount());
		// 47 40 38.00 gives 47 + 0.666667 + 0.010556 ≈ 47.677222, and 010 41 03.00 gives ≈
		// 10.684167. The description keeps its inner double space. The $FormatGEO header and the
		// BROKEN line with "xx" are expected to produce no rows.
		AssertRow(Saved(), 0, "KOESSE", "Koessen SP  Nord", 47 + 40 / 60.0 + 38 / 3600.0, 10 + 41 / 60.0 + 3 / 3600.0, 1570);
		// S and W negate: 12°30' S gives -12.5, and 70°07'30" W gives -(70 + 0.116667 + 0.008333)
		// = -70.125. A line with no text after the height gives an empty description.
		AssertRow(Saved(), 1, "ANDES", "", -12.5, -70.125, 900);
	}

	@Test
	public void ImportGPX() throws Exception {
		table.Import(Write("track.gpx", "<?xml version=\"1.0\"?>\n<gpx version=\"1.1\" xmlns=\"http://www.topografix.com/GPX/1/1\">\n"
				+ "<wpt lat=\"47.5\" lon=\"-8.25\"><ele>1200.5</ele><name>TEGEL</name><desc>Tegelberg SP</desc></wpt>\n"
				+ "<wpt lat=\"-1.0\" lon=\"2.0\"><name>LOW</name></wpt>\n</gpx>\n"));
		AssertRow(Saved(), 0, "TEGEL", "Tegelberg SP", 47.5, -8.25, 1200.5);
		// A waypoint with no ele element gets height 0, and one with no desc gets an empty
		// description.
		AssertRow(Saved(), 1, "LOW", "", -1, 2, 0);
	}

	@Test
	public void ImportCUPReadsQuotesFeetAndStopsAtTasks() throws Exception {
		table.Import(Write("sites.cup", "name,code,country,lat,lon,elev,style\n"
				+ "\"Brauneck, Gipfel\",BRAUN,DE,4739.750N,01131.500E,1500.0m,1\n"
				+ "Ocean,OCEAN,BR,1230.000S,07007.500W,1000ft,1\n"
				+ "Broken,BAD,DE,xx,01131.500E,10m,1\n"
				+ "-----Related Tasks-----\n"
				+ "Task,TASK,DE,4739.750N,01131.500E,10m,1\n"));
		assertEquals(2, table.getRowCount());
		// The quoted first field keeps its comma and becomes the description, while the code
		// column becomes the name. 4739.750N gives 47 + 39.75/60 = 47.6625.
		AssertRow(table, 0, "BRAUN", "Brauneck, Gipfel", 47 + 39.75 / 60, 11 + 31.5 / 60, 1500);
		// 1000ft is converted to 1000 × 0.3048 = 304.8 m. The "xx" line and everything after the
		// Related Tasks marker are expected to be left out.
		AssertRow(table, 1, "OCEAN", "Ocean", -12.5, -70.125, 304.8);
	}

	@Test
	public void ImportOtherExtensionReadsNothing() throws Exception {
		// The content is valid WPT, but the .txt extension is expected to select no parser.
		table.Import(Write("sites.txt", "KOESSE    N 47 40 38.00    E 010 41 03.00  1570  Koessen SP\n"));
		assertEquals(0, table.getRowCount());
	}

	@Test
	public void AddAndEditCellSaveTheFile() {
		table.Add(new JWayPoint());
		assertEquals(1, Saved().getRowCount());
		table.getModel().setValueAt("NEW", 0, 0);
		// Column 2 is longitude, so the expected row below has latitude 0 and longitude 7.5. A
		// default JWayPoint has zero coordinates and an empty description.
		table.getModel().setValueAt(7.5, 0, 2);
		AssertRow(Saved(), 0, "NEW", "", 0, 7.5, 0);
	}

	@Test
	public void DeleteSelectedRemovesSelectedRowsOfSortedTable() {
		// The rows go into the list directly and are not saved. Only DeleteSelected can write the
		// file here.
		for (String name : Arrays.asList("C", "A", "D", "B")) {
			JWayPoint wp = new JWayPoint();
			wp.name = name;
			table.WayPointlist.wplist.add(wp);
		}
		// Sorted by name, the view shows A, B, C, D, so view rows 0 and 1 are A and B. These sit
		// at model rows 1 and 3, so DeleteSelected must convert view indexes to model indexes.
		table.getRowSorter().setSortKeys(Arrays.asList(new RowSorter.SortKey(0, SortOrder.ASCENDING)));
		table.setRowSelectionInterval(0, 1);
		table.DeleteSelected();
		assertEquals(2, Saved().getRowCount());
		// The survivors keep their model order, so C comes before D.
		assertEquals("C", Saved().getModel().getValueAt(0, 0));
		assertEquals("D", Saved().getModel().getValueAt(1, 0));
	}

	@Test
	public void DetectCharSet() throws Exception {
		// The umlaut's UTF-8 byte sequence is expected to be reported as UTF-8, and its single
		// Latin-1 byte as ISO-8859-1.
		assertEquals("UTF-8", JCommon.DetectCharSet(Write("utf8.txt", "Königssee")));
		Files.write(new File(folder.getRoot(), "latin1.txt").toPath(), "Königssee".getBytes(StandardCharsets.ISO_8859_1));
		assertEquals("ISO-8859-1", JCommon.DetectCharSet(Path("latin1.txt")));
	}
}
