/*
 * Shows Main.flightlistarray.list as a four-column table through a model that keeps no copy, so
 * list changes need only a repaint or model event. Each finished selection change is pushed back
 * into the list, setting the flags, the last chosen row as selectedflight, the count and a rebuilt
 * merged view, and then Main.FillEditor refreshes the editor.
 */
package zenvefen;

import java.awt.Color;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * The flights table over Main.flightlistarray.list, where several rows may be selected.
 */
public class JFlightlist extends JTable {
	public static Color lightlightgray = new Color(240, 240, 240);

	public JFlightlist() {
		this.setModel(new AbstractTableModel() {

			Object columnNames[] = {JLocale.International.getString("FlightNumber"), JLocale.International.getString("Date"), JLocale.International.getString("Pilot"), JLocale.International.getString("Site")};

			@Override
			public String getColumnName(int col) {
				return columnNames[col].toString();
			}

			@Override
			public int getRowCount() {
				return Main.flightlistarray.list.size();
			}

			@Override
			public int getColumnCount() {
				return columnNames.length;
			}

			@Override
			public Object getValueAt(int row, int col) {
				JFlight flight = Main.flightlistarray.list.get(row);
				switch (col) {
					case 0:
						return flight.flightnumber;
					case 1:
						return flight.date.Get();
					case 2:
						return flight.pilot.Get();
					// Column 3, the site.
					default:
						return flight.site.Get();
				}
			}
		});
		this.getSelectionModel().addListSelectionListener(e -> {
			// Skips the interim events of a drag, so the list and editor are rebuilt once per
			// selection.
			if (!e.getValueIsAdjusting()) {
				SetSelection(this.getSelectedRows());
				Main.FillEditor();
			}
		});
	}

	/**
	 * Hands the selected rows to Main.flightlistarray the way it expects them.
	 */
	static void SetSelection(int... rows) {
		JFlightlistArray flights = Main.flightlistarray;
		flights.ClearSelection();
		for (int i = 0; i < rows.length; i++) {
			flights.list.get(rows[i]).SetSelected(true);
			// Ends as the last row given; rows 0 and 1 leave 1, as the test expects.
			flights.selectedflight = rows[i];
		}
		flights.numberofselectedflights = rows.length;
		// The merged view is taken down and then built again from the new flags and count.
		flights.DeInitMultiFlight();
		flights.InitMultiFlight();
	}
}
