/*
 * Tests the flight book in a temporary data folder. SetUp points Main.path at it, resets the
 * shared static state and adds three flights numbered 3, 5 and 8, so each test starts from the
 * same book. The tests cover saving and reading the index, the merged view of several flights,
 * renumbering with its track move, Restore, the combo box suggestions and the highest flight
 * number. Selection goes through JFlightlist.SetSelection, the path the table's listener takes,
 * without building a window.
 */
package zenvefen;

import static org.junit.Assert.*;

import java.io.File;

import javax.swing.JComboBox;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JFlightlistArrayTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void SetUp() {
		// Set before any file call, since every data path is built from Main.path.
		Main.path = folder.getRoot().getPath();
		// The static fields survive from one test to the next, so each is replaced with a fresh
		// object.
		Main.flightlistarray = new JFlightlistArray();
		Main.defaultValues = new JDefaultValues();
		Main.dhvWayPointlist = new JWaypointList();
		AddFlight(3, "Hans", "Koessen", "Austria", 1);
		AddFlight(5, "Hans", "Brauneck", "Germany", 1);
		AddFlight(8, "Eva", "Brauneck", "Germany", 2);
	}

	static void AddFlight(int number, String pilot, String site, String country, int starttype) {
		JFlight flight = new JFlight();
		flight.flightnumber = number;
		flight.pilot.Set(pilot);
		// original equals value so Restore brings back the pilot; site's original stays "", which
		// the Restore test checks.
		flight.pilot.original = pilot;
		flight.site.Set(site);
		flight.country = country;
		flight.starttype = starttype;
		Main.flightlistarray.list.add(flight);
	}

	@Test
	public void BookIsSavedAndReadBack() {
		// value now differs from original, so the check shows both are saved.
		Main.flightlistarray.list.get(0).pilot.Set("Hans M.");
		Main.flightlistarray.selectedflight = 1;
		JFlightDataContainer.SaveXML();
		JFlightlistArray read = JFlightDataContainer.ReadXML();
		assertEquals(3, read.list.size());
		assertEquals(1, read.selectedflight);
		assertEquals(5, read.list.get(1).flightnumber);
		assertEquals("Hans M.", read.list.get(0).pilot.Get());
		assertEquals("Hans", read.list.get(0).pilot.original);
		assertEquals("Brauneck", read.list.get(1).site.Get());
		assertEquals("Germany", read.list.get(2).country);
		// Fields never set come back as empty strings.
		assertEquals("", read.list.get(2).landingsite);
		assertEquals("", read.list.get(2).gliderID.Get());

		new File(Main.path, "flightlist.xml").delete();
		// Without an index file the book reads back empty.
		assertTrue(JFlightDataContainer.ReadXML().list.isEmpty());
	}

	@Test
	public void SeveralSelectedFlightsMarkDifferingFields() {
		JFlightlist.SetSelection(0, 1);
		assertTrue(Main.flightlistarray.IsMoreThanOneFlightSelected());
		assertEquals(2, Main.flightlistarray.NumberOfFlightSelected());
		// The last row passed to SetSelection.
		assertEquals(1, Main.flightlistarray.selectedflight);
		JFlight merged = Main.flightlistarray.GetSelected();
		assertSame(Main.flightlistarray.MultiFlight, merged);
		assertEquals("Hans", merged.pilot.Get());
		// Koessen and Brauneck differ, so the site is marked, while the pilot Hans is shared.
		assertEquals(Main.StringForMultipleValues, merged.site.Get());
		assertEquals(Main.StringForMultipleValues, merged.country);
		assertEquals(1, merged.starttype);

		JFlightlist.SetSelection(1, 2);
		merged = Main.flightlistarray.GetSelected();
		assertEquals(Main.StringForMultipleValues, merged.pilot.Get());
		assertEquals("Brauneck", merged.site.Get());
		// Start types 1 and 2 differ, giving -1.
		assertEquals(-1, merged.starttype);

		// Merged again without DeInitMultiFlight, the new selection starts from its own flights.
		Main.flightlistarray.list.get(2).SetSelected(false);
		Main.flightlistarray.list.get(0).SetSelected(true);
		Main.flightlistarray.selectedflight = 0;
		// The flags are set by hand and InitMultiFlight is called directly.
		Main.flightlistarray.InitMultiFlight();
		assertEquals("Hans", Main.flightlistarray.GetSelected().pilot.Get());
	}

	@Test
	public void ChangeFlightnumberMovesDataAndSavesBook() throws Exception {
		File data = new File(Main.path, "flightdata");
		data.mkdir();
		// An empty track file lets the test see the move.
		new File(data, "3.igc").createNewFile();
		JFlightlist.SetSelection(0);
		// 3 is already a number in the book, so the change is refused.
		assertFalse(Main.flightlistarray.ChangeFlightnumber(3));
		// 4 is free: the track is renamed and the index, read back from disk, holds the new
		// number.
		assertTrue(Main.flightlistarray.ChangeFlightnumber(4));
		assertTrue(new File(data, "4.igc").exists());
		assertFalse(new File(data, "3.igc").exists());
		assertEquals(4, JFlightDataContainer.ReadXML().list.get(0).flightnumber);

		JFlightlist.SetSelection(0, 1);
		// With two flights selected renumbering is refused.
		assertFalse(Main.flightlistarray.ChangeFlightnumber(9));
	}

	@Test
	public void RestoreResetsOnlyOneSelectedFlight() {
		Main.flightlistarray.list.get(0).pilot.Set("Hans M.");
		Main.flightlistarray.list.get(1).pilot.Set("Hans M.");
		JFlightlist.SetSelection(0, 1);
		Main.flightlistarray.Restore();
		// With two flights selected Restore changes nothing.
		assertEquals("Hans M.", Main.flightlistarray.list.get(0).pilot.Get());
		JFlightlist.SetSelection(0);
		Main.flightlistarray.Restore();
		assertEquals("Hans", Main.flightlistarray.list.get(0).pilot.Get());
		// site's original was never set, so reset gives "".
		assertEquals("", Main.flightlistarray.list.get(0).site.Get());
		assertEquals("Hans M.", Main.flightlistarray.list.get(1).pilot.Get());
	}

	static JWayPoint DHV(String description, double latitude, double longitude) {
		JWayPoint wp = new JWayPoint();
		wp.description = description;
		wp.latitude = latitude;
		wp.longitude = longitude;
		return wp;
	}

	static String Items(JComboBox<String> box) {
		StringBuilder items = new StringBuilder();
		for (int i = 0; i < box.getItemCount(); i++) {
			items.append(box.getItemAt(i)).append('|');
		}
		return items.toString();
	}

	@Test
	public void ComboBoxesSuggestStoredDhvAndDefaultValues() {
		Main.dhvWayPointlist.wplist.add(DHV("Brauneck SP, Gipfel", 47.5, 8.25));
		// South and west, so PositionString would show S and W.
		Main.dhvWayPointlist.wplist.add(DHV("Brauneck LP, Lenggries", -12.5, -70.125));
		Main.dhvWayPointlist.wplist.add(DHV("Wank SP", 47.5, 11.1));
		Main.defaultValues.site = "Tegelberg";
		Main.defaultValues.pilotname = "Max";
		Main.flightlistarray.list.get(1).startplatz = "Brauneck West";
		Main.flightlistarray.list.get(2).landingsite = "Wiese";
		JComboBox<String> box = new JComboBox<String>();

		JFlightlist.SetSelection(1);
		Main.flightlistarray.FillComboBoxSite(box);
		// Sorted suggestions from the stored sites plus the default site, with the flight's own
		// site chosen.
		assertEquals("Brauneck|Koessen|Tegelberg|", Items(box));
		assertEquals("Brauneck", box.getSelectedItem());
		Main.flightlistarray.FillComboBoxStartplatz(box, "Brauneck");
		// An empty first entry, then the takeoff waypoints of the site with their positions, then
		// stored takeoffs; Wank SP belongs to another site and the LP entry is not a takeoff.
		assertEquals("|Brauneck SP, Gipfel (N 47°30.000' E 008°15.000')|Brauneck West|", Items(box));
		assertEquals("Brauneck West", box.getSelectedItem());
		Main.flightlistarray.FillComboBoxLandingSite(box, "Brauneck");
		// Landing waypoints are listed without a position.
		assertEquals("|Brauneck LP, Lenggries|Wiese|", Items(box));
		Main.flightlistarray.FillComboBoxPilot(box);
		// Sorted stored pilots plus the default pilot, with the flight's own pilot chosen.
		assertEquals("Eva|Hans|Max|", Items(box));
		assertEquals("Hans", box.getSelectedItem());

		JFlightlist.SetSelection(1, 2);
		Main.flightlistarray.FillComboBoxPilot(box);
		// The two pilots differ, so no entry is chosen.
		assertEquals(-1, box.getSelectedIndex());
	}

	@Test
	public void MaxFlightnumber() {
		assertEquals(8, Main.flightlistarray.GetMaxFlightnumber());
		Main.flightlistarray.New();
		// After New the book is empty and the highest number is 0.
		assertEquals(0, Main.flightlistarray.GetMaxFlightnumber());
	}
}
