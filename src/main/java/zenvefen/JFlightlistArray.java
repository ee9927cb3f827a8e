/*
 * Holds the flight list that Simple XML reads and writes (the flights, a file format version and
 * the last selected index), plus the selection state that the edit controls use. Selection lives
 * in three places: the index selectedflight, the count numberofselectedflights, and each flight's
 * own selected flag. ClearSelection and New reset the index and the count. When more than one
 * flight is selected, InitMultiFlight builds a merged JFlight, and GetSelected returns it until
 * DeInitMultiFlight drops it. The FillComboBox methods rebuild Swing combo boxes from sorted
 * distinct values; they read GetSelected(), so call them only while at least one flight is
 * selected.
 */
package zenvefen;

import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class JFlightlistArray {
	/**
	 * Has no Simple annotation, so it is not written to the XML and starts at 0 after loading,
	 * even though selectedflight may hold a saved index.
	 */
	public int numberofselectedflights = 0;
	@ElementList
	public List<JFlight> list = new ArrayList<JFlight>();
	/**
	 * Because required is false, a file without this element still loads and the value stays 0.
	 */
	@Element(name = "fileformatversion", required = false)
	public double fileformatversion = 0;
	/**
	 * Index into list, stored under the name lastselectedflight; -1 means no flight is selected.
	 */
	@Element(name = "lastselectedflight", required = false)
	public int selectedflight = -1;
	/**
	 * Not annotated, so it is never saved; it holds only the merged view built by InitMultiFlight.
	 */
	public JFlight MultiFlight = null;

	/**
	 * Clears the index, the count and every flight's flag, but leaves MultiFlight in place;
	 * DeInitMultiFlight drops it.
	 */
	public void ClearSelection() {
		selectedflight = -1;
		numberofselectedflights = 0;
		for (int i = 0; i < list.size(); i++) {
			list.get(i).SetSelected(false);
		}
	}

	/**
	 * The per-flight flags go away with the flights themselves; MultiFlight is left as it was.
	 */
	public void New() {
		list.clear();
		selectedflight = -1;
		numberofselectedflights = 0;
	}

	/**
	 * With a count of 0 this returns null. With a count above 1 and no merged copy built, it falls
	 * through to the entry at selectedflight; for example, a count of 3 with MultiFlight null
	 * returns list.get(selectedflight).
	 */
	public JFlight GetSelected() {
		if (numberofselectedflights < 1) {
			return null;
		}
		if (numberofselectedflights > 1 && MultiFlight != null) {
			return MultiFlight;
		}
		return list.get(selectedflight);
	}

	/**
	 * Returns 0 for an empty list, or when no flight number is above 0.
	 */
	public int GetMaxFlightnumber() {
		int nr = 0;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).flightnumber > nr) {
				nr = list.get(i).flightnumber;
			}
		}
		return nr;
	}

	/**
	 * Counts the per-flight flags directly instead of trusting numberofselectedflights, and stops
	 * as soon as a second selected flight is found.
	 */
	public boolean IsMoreThanOneFlightSelected() {
		int anz = 0;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).IsSelected()) {
				anz++;
			}
			if (anz > 1) {
				return true;
			}
		}
		return false;
	}

	public int NumberOfFlightSelected() {
		return numberofselectedflights;
	}

	public void DeInitMultiFlight() {
		MultiFlight = null;
	}

	/**
	 * Does nothing unless the count is above 1. String fields start from the entry at
	 * selectedflight and are compared with every flagged flight; any mismatch replaces the field
	 * with Main.StringForMultipleValues. Once a field holds the marker, later flights only match
	 * it if they also hold the marker. Example: pilots A, A, B give A, then A, then the marker.
	 */
	public void InitMultiFlight() {
		if (numberofselectedflights > 1) {
			// The merge starts from the list entry at selectedflight, never from an older merged
			// copy that GetSelected would return.
			JFlight LastSelectedFlight = list.get(selectedflight);
			MultiFlight = new JFlight();

			MultiFlight.pilot.Set(LastSelectedFlight.pilot.Get());
			MultiFlight.site.Set(LastSelectedFlight.site.Get());
			MultiFlight.competitionClass.Set(LastSelectedFlight.competitionClass.Get());
			MultiFlight.competitionID.Set(LastSelectedFlight.competitionID.Get());
			MultiFlight.gliderID.Set(LastSelectedFlight.gliderID.Get());
			MultiFlight.gliderTyp.Set(LastSelectedFlight.gliderTyp.Get());
			MultiFlight.manufacturerGps.Set(LastSelectedFlight.manufacturerGps.Get());
			MultiFlight.startplatz = LastSelectedFlight.startplatz;
			MultiFlight.starttype = LastSelectedFlight.starttype;
			MultiFlight.landingsite = LastSelectedFlight.landingsite;
			MultiFlight.country = LastSelectedFlight.country;
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).IsSelected()) {
					if (MultiFlight.pilot.Get().equals(list.get(i).pilot.Get()) == false) {
						MultiFlight.pilot.Set(Main.StringForMultipleValues);
					}
					if (MultiFlight.site.Get().equals(list.get(i).site.Get()) == false) {
						MultiFlight.site.Set(Main.StringForMultipleValues);
					}
					if (MultiFlight.competitionClass.Get().equals(list.get(i).competitionClass.Get()) == false) {
						MultiFlight.competitionClass.Set(Main.StringForMultipleValues);
					}
					if (MultiFlight.competitionID.Get().equals(list.get(i).competitionID.Get()) == false) {
						MultiFlight.competitionID.Set(Main.StringForMultipleValues);
					}
					if (MultiFlight.gliderID.Get().equals(list.get(i).gliderID.Get()) == false) {
						MultiFlight.gliderID.Set(Main.StringForMultipleValues);
					}
					if (MultiFlight.gliderTyp.Get().equals(list.get(i).gliderTyp.Get()) == false) {
						MultiFlight.gliderTyp.Set(Main.StringForMultipleValues);
					}
					if (MultiFlight.manufacturerGps.Get().equals(list.get(i).manufacturerGps.Get()) == false) {
						MultiFlight.manufacturerGps.Set(Main.StringForMultipleValues);
					}
					// starttype is an int, so a mixed value is marked with -1 instead of the
					// string marker.
					if (MultiFlight.starttype != list.get(i).starttype) {
						MultiFlight.starttype = -1;
					}
					if (MultiFlight.startplatz.equals(list.get(i).startplatz) == false) {
						MultiFlight.startplatz = Main.StringForMultipleValues;
					}
					if (MultiFlight.country.equals(list.get(i).country) == false) {
						MultiFlight.country = Main.StringForMultipleValues;
					}
					if (MultiFlight.landingsite.equals(list.get(i).landingsite) == false) {
						MultiFlight.landingsite = Main.StringForMultipleValues;
					}
				}
			}
		}
	}

	/**
	 * Returns true only on success. It needs exactly one selected flight, and it rejects the
	 * current number or any number already used in the list; a used number also shows a localized
	 * error dialog. Example: with flights 1, 2 and 5 and flight 2 selected, 5 is rejected and 3
	 * moves the data from 2 to 3.
	 */
	public boolean ChangeFlightnumber(int neu) {
		if (NumberOfFlightSelected() != 1) {
			return false;
		}
		final int cur_number = this.GetSelected().flightnumber;

		if (neu == cur_number) {
			return false;
		}

		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).flightnumber == neu) {
				JOptionPane.showMessageDialog(null, JLocale.International.getString("FlightNumberExist"), JLocale.International.getString("Error"), JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}

		// The stored data is moved under the old number first; only then does the flight take the
		// new number and the XML get saved.
		JFlightDataContainer.Move(cur_number, neu);

		GetSelected().flightnumber = neu;
		JLogger.log.info("Flightnumber changed: " + cur_number + " -> " + neu);

		JFlightDataContainer.SaveXML();
		return true;
	}

	/**
	 * Acts only when exactly one flight is selected and calls Reset on each field wrapper of that
	 * flight. The plain fields startplatz, starttype, landingsite and country have no wrapper and
	 * are left unchanged.
	 */
	public void Restore() {
		if (NumberOfFlightSelected() == 1) {
			GetSelected().UTCCorrection.Reset();
			GetSelected().competitionClass.Reset();
			GetSelected().competitionID.Reset();
			GetSelected().gliderID.Reset();
			GetSelected().gliderTyp.Reset();
			GetSelected().landingHeight.Reset();
			GetSelected().manufacturerGps.Reset();
			GetSelected().pilot.Reset();
			GetSelected().site.Reset();
			GetSelected().date.Reset();
			GetSelected().startTime.Reset();
			GetSelected().duration.Reset();
			GetSelected().startHeight.Reset();
			GetSelected().maxHeight.Reset();
			GetSelected().landingHeight.Reset();
			GetSelected().avgspeed.Reset();
			GetSelected().heightgain.Reset();
		}
	}

	/**
	 * Each fill method removes the box's item listeners first, so that removeAllItems, addItem and
	 * the selection change fire no item events to them. It then adds the values from a TreeSet,
	 * which gives sorted order with no duplicates, and finally adds the same listeners back in
	 * their original order.
	 */
	public void FillComboBoxSite(JComboBox box) {
		ItemListener[] listeners = box.getItemListeners();

		for (int i = 0; i < listeners.length; i++) {
			box.removeItemListener(listeners[i]);
		}

		box.removeAllItems();

		TreeSet<String> set = new TreeSet<String>();

		for (int i = 0; i < list.size(); i++) {
			set.add(list.get(i).site.Get());
		}

		// The waypoint list may not be loaded; without it, only the flight values and the default
		// are used.
		if (Main.dhvWayPointlist.wplist != null) {
			for (int i = 0; i < Main.dhvWayPointlist.wplist.size(); i++) {
				// Only waypoints whose description contains a comma count. The text before the
				// first comma is taken, and every "SP" and "LP" in it is removed; for example,
				// "Tegel SP, north" becomes "Tegel".
				if (Main.dhvWayPointlist.wplist.get(i).description.indexOf(',') >= 0) {
					String site = Main.dhvWayPointlist.wplist.get(i).description.substring(0, Main.dhvWayPointlist.wplist.get(i).description.indexOf(','));
					site = site.replace("SP", "").trim();
					site = site.replace("LP", "").trim();
					set.add(site);
				}
			}
		}

		// An empty default is skipped so that no blank entry is added.
		if (!Main.defaultValues.site.equals("")) {
			set.add(Main.defaultValues.site);
		}

		Iterator<String> it = set.iterator();
		while (it.hasNext()) {
			box.addItem(it.next());
		}

		// The multiple-values marker selects nothing, so the box stays blank instead of showing
		// the marker text.
		if (GetSelected().site.Get().equals(Main.StringForMultipleValues)) {
			box.setSelectedIndex(-1);
		} else {
			box.setSelectedItem(GetSelected().site.Get());
		}

		for (int i = 0; i < listeners.length; i++) {
			box.addItemListener(listeners[i]);
		}
	}

	/**
	 * Same rebuild pattern as the site box, using pilot names from the flights plus the default
	 * pilot name.
	 */
	public void FillComboBoxPilot(JComboBox box) {
		ItemListener[] listeners = box.getItemListeners();

		for (int i = 0; i < listeners.length; i++) {
			box.removeItemListener(listeners[i]);
		}

		box.removeAllItems();

		TreeSet<String> set = new TreeSet<String>();

		for (int i = 0; i < list.size(); i++) {
			set.add(list.get(i).pilot.Get());
		}

		if (!Main.defaultValues.pilotname.equals("")) {
			set.add(Main.defaultValues.pilotname);
		}

		Iterator<String> it = set.iterator();
		while (it.hasNext()) {
			box.addItem(it.next());
		}

		if (GetSelected().pilot.Get().equals(Main.StringForMultipleValues)) {
			box.setSelectedIndex(-1);
		} else {
			box.setSelectedItem(GetSelected().pilot.Get());
		}

		for (int i = 0; i < listeners.length; i++) {
			box.addItemListener(listeners[i]);
		}
	}

	/**
	 * Same pattern as the site box, using glider IDs from the flights plus the default glider ID.
	 */
	public void FillComboBoxGliderID(JComboBox box) {
		ItemListener[] listeners = box.getItemListeners();

		for (int i = 0; i < listeners.length; i++) {
			box.removeItemListener(listeners[i]);
		}

		box.removeAllItems();

		TreeSet<String> set = new TreeSet<String>();

		for (int i = 0; i < list.size(); i++) {
			set.add(list.get(i).gliderID.Get());
		}

		if (!Main.defaultValues.gliderID.equals("")) {
			set.add(Main.defaultValues.gliderID);
		}

		Iterator<String> it = set.iterator();
		while (it.hasNext()) {
			box.addItem(it.next());
		}

		if (GetSelected().gliderID.Get().equals(Main.StringForMultipleValues)) {
			box.setSelectedIndex(-1);
		} else {
			box.setSelectedItem(GetSelected().gliderID.Get());
		}

		for (int i = 0; i < listeners.length; i++) {
			box.addItemListener(listeners[i]);
		}
	}

	/**
	 * Same pattern as the site box, using glider types from the flights plus the default glider
	 * type.
	 */
	public void FillComboBoxGliderType(JComboBox box) {
		ItemListener[] listeners = box.getItemListeners();

		for (int i = 0; i < listeners.length; i++) {
			box.removeItemListener(listeners[i]);
		}

		box.removeAllItems();

		TreeSet<String> set = new TreeSet<String>();

		for (int i = 0; i < list.size(); i++) {
			set.add(list.get(i).gliderTyp.Get());
		}

		if (!Main.defaultValues.gliderTyp.equals("")) {
			set.add(Main.defaultValues.gliderTyp);
		}

		Iterator<String> it = set.iterator();
		while (it.hasNext()) {
			box.addItem(it.next());
		}

		if (GetSelected().gliderTyp.Get().equals(Main.StringForMultipleValues)) {
			box.setSelectedIndex(-1);
		} else {
			box.setSelectedItem(GetSelected().gliderTyp.Get());
		}

		for (int i = 0; i < listeners.length; i++) {
			box.addItemListener(listeners[i]);
		}
	}

	/**
	 * Same pattern as the site box, using competition IDs from the flights plus the default
	 * competition ID.
	 */
	public void FillComboBoxCompID(JComboBox box) {
		ItemListener[] listeners = box.getItemListeners();

		for (int i = 0; i < listeners.length; i++) {
			box.removeItemListener(listeners[i]);
		}

		box.removeAllItems();

		TreeSet<String> set = new TreeSet<String>();

		for (int i = 0; i < list.size(); i++) {
			set.add(list.get(i).competitionID.Get());
		}

		if (!Main.defaultValues.competitionID.equals("")) {
			set.add(Main.defaultValues.competitionID);
		}

		Iterator<String> it = set.iterator();
		while (it.hasNext()) {
			box.addItem(it.next());
		}

		if (GetSelected().competitionID.Get().equals(Main.StringForMultipleValues)) {
			box.setSelectedIndex(-1);
		} else {
			box.setSelectedItem(GetSelected().competitionID.Get());
		}

		for (int i = 0; i < listeners.length; i++) {
			box.addItemListener(listeners[i]);
		}
	}

	/**
	 * Same pattern as the site box, using competition classes from the flights plus the default
	 * competition class.
	 */
	public void FillComboBoxCompClass(JComboBox box) {
		ItemListener[] listeners = box.getItemListeners();

		for (int i = 0; i < listeners.length; i++) {
			box.removeItemListener(listeners[i]);
		}

		box.removeAllItems();
		TreeSet<String> set = new TreeSet<String>();

		for (int i = 0; i < list.size(); i++) {
			set.add(list.get(i).competitionClass.Get());
		}

		if (!Main.defaultValues.competitionClass.equals("")) {
			set.add(Main.defaultValues.competitionClass);
		}

		Iterator<String> it = set.iterator();
		while (it.hasNext()) {
			box.addItem(it.next());
		}

		if (GetSelected().competitionClass.Get().equals(Main.StringForMultipleValues)) {
			box.setSelectedIndex(-1);
		} else {
			box.setSelectedItem(GetSelected().competitionClass.Get());
		}

		for (int i = 0; i < listeners.length; i++) {
			box.addItemListener(listeners[i]);
		}
	}

	/**
	 * Same pattern as the site box, using GPS manufacturers from the flights plus the default
	 * manufacturer.
	 */
	public void FillComboBoxGPS(JComboBox box) {
		ItemListener[] listeners = box.getItemListeners();

		for (int i = 0; i < listeners.length; i++) {
			box.removeItemListener(listeners[i]);
		}

		box.removeAllItems();
		TreeSet<String> set = new TreeSet<String>();

		for (int i = 0; i < list.size(); i++) {
			set.add(list.get(i).manufacturerGps.Get());
		}

		if (!Main.defaultValues.manufacturerGps.equals("")) {
			set.add(Main.defaultValues.manufacturerGps);
		}

		Iterator<String> it = set.iterator();
		while (it.hasNext()) {
			box.addItem(it.next());
		}

		if (GetSelected().manufacturerGps.Get().equals(Main.StringForMultipleValues)) {
			box.setSelectedIndex(-1);
		} else {
			box.setSelectedItem(GetSelected().manufacturerGps.Get());
		}

		for (int i = 0; i < listeners.length; i++) {
			box.addItemListener(listeners[i]);
		}
	}

	/**
	 * Uses takeoff names from the flights. It also adds waypoints whose description contains site
	 * and does not contain "LP"; these are entered as the description plus the position in
	 * parentheses. A null site skips the waypoints.
	 */
	public void FillComboBoxStartplatz(JComboBox box, String site) {
		ItemListener[] listeners = box.getItemListeners();

		for (int i = 0; i < listeners.length; i++) {
			box.removeItemListener(listeners[i]);
		}

		box.removeAllItems();

		TreeSet<String> set = new TreeSet<String>();

		for (int i = 0; i < list.size(); i++) {
			set.add(list.get(i).startplatz);
		}

		if (Main.dhvWayPointlist.wplist != null && site != null) {
			for (int i = 0; i < Main.dhvWayPointlist.wplist.size(); i++) {
				// A plain substring test, so any site name that appears anywhere in a description
				// matches.
				if (Main.dhvWayPointlist.wplist.get(i).description.contains(site) && !Main.dhvWayPointlist.wplist.get(i).description.contains("LP")) {
					set.add(Main.dhvWayPointlist.wplist.get(i).description + " (" + Main.dhvWayPointlist.wplist.get(i).PositionString() + ")");
				}
			}
		}

		if (!Main.defaultValues.startplatz.equals("")) {
			set.add(Main.defaultValues.startplatz);
		}

		Iterator<String> it = set.iterator();
		while (it.hasNext()) {
			box.addItem(it.next());
		}

		if (GetSelected().startplatz.equals(Main.StringForMultipleValues)) {
			box.setSelectedIndex(-1);
		} else {
			box.setSelectedItem(GetSelected().startplatz);
		}

		for (int i = 0; i < listeners.length; i++) {
			box.addItemListener(listeners[i]);
		}
	}

	/**
	 * Uses landing sites from the flights. It also adds waypoints whose description contains site
	 * and does not contain "SP"; these are entered as the bare description, with no position. A
	 * null site skips the waypoints.
	 */
	public void FillComboBoxLandingSite(JComboBox box, String site) {
		ItemListener[] listeners = box.getItemListeners();

		for (int i = 0; i < listeners.length; i++) {
			box.removeItemListener(listeners[i]);
		}

		box.removeAllItems();

		TreeSet<String> set = new TreeSet<String>();

		for (int i = 0; i < list.size(); i++) {
			set.add(list.get(i).landingsite);
		}

		if (Main.dhvWayPointlist.wplist != null && site != null) {
			for (int i = 0; i < Main.dhvWayPointlist.wplist.size(); i++) {
				if (Main.dhvWayPointlist.wplist.get(i).description.contains(site) && !Main.dhvWayPointlist.wplist.get(i).description.contains("SP")) {
					set.add(Main.dhvWayPointlist.wplist.get(i).description);
				}
			}
		}

		if (!Main.defaultValues.landingsite.equals("")) {
			set.add(Main.defaultValues.landingsite);
		}

		Iterator<String> it = set.iterator();
		while (it.hasNext()) {
			box.addItem(it.next());
		}

		if (GetSelected().landingsite.equals(Main.StringForMultipleValues)) {
			box.setSelectedIndex(-1);
		} else {
			box.setSelectedItem(GetSelected().landingsite);
		}

		for (int i = 0; i < listeners.length; i++) {
			box.addItemListener(listeners[i]);
		}
	}

	/**
	 * Country has no waypoint source, so the choices are the flights' countries plus the default
	 * country.
	 */
	public void FillComboBoxCountry(JComboBox box) {
		ItemListener[] listeners = box.getItemListeners();

		for (int i = 0; i < listeners.length; i++) {
			box.removeItemListener(listeners[i]);
		}

		box.removeAllItems();

		TreeSet<String> set = new TreeSet<String>();

		for (int i = 0; i < list.size(); i++) {
			set.add(list.get(i).country);
		}

		if (!Main.defaultValues.country.equals("")) {
			set.add(Main.defaultValues.country);
		}

		Iterator<String> it = set.iterator();
		while (it.hasNext()) {
			box.addItem(it.next());
		}

		if (GetSelected().country.equals(Main.StringForMultipleValues)) {
			box.setSelectedIndex(-1);
		} else {
			box.setSelectedItem(GetSelected().country);
		}

		for (int i = 0; i < listeners.length; i++) {
			box.addItemListener(listeners[i]);
		}

	}
}
