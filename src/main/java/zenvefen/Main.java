/*
 * Starts the program and keeps its shared state in static fields. main reads the book, default
 * values, DHV waypoints, airspaces and waypoints from the data folder given as first argument, or
 * the working folder, and then builds the window on the Swing event thread. The window has three
 * tabs: the flight table beside an editor of combo boxes, the waypoint table with its buttons, and
 * a map whose overlay draws airspace outlines and waypoints. Selecting flights calls FillEditor,
 * and choosing a site refills the takeoff and landing boxes.
 */
package zenvefen;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.io.File;
import java.util.HashSet;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

import org.jdesktop.swingx.JXMapViewer;
import org.jdesktop.swingx.mapviewer.GeoPosition;
import org.jdesktop.swingx.mapviewer.empty.EmptyTileFactory;
import org.jdesktop.swingx.painter.Painter;
import org.simpleframework.xml.core.Persister;

import zenvefen.airspace.JAirspace;
import zenvefen.airspace.JAirspaceArray;

public class Main {
	/**
	 * Other classes build their file paths from this on each call, so main sets it before reading
	 * anything.
	 */
	public static String path = ".";
	/**
	 * Read once when the class loads; the merged view of several flights shows this text where
	 * their values differ.
	 */
	public static String StringForMultipleValues = JLocale.International.getString("MultipleValues");
	public static JDefaultValues defaultValues = new JDefaultValues();
	public static JWaypointList dhvWayPointlist = new JWaypointList();
	public static JFlightlistArray flightlistarray = new JFlightlistArray();
	public static JAirspaceArray airspacearray = new JAirspaceArray();
	/** Blank tiles: no tile server is reached. */
	public static JXMapViewer map = new JXMapViewer();
	/**
	 * Set in main; ShowWindow and the map overlay read it, so main has to run first.
	 */
	static JWaypointsTable waypointstable = null;
	static JFlightlist flightlist;
	/**
	 * Indexed in the order of ShowWindow's labels, 0 pilot, 1 site, 2 takeoff, 3 landing site, up
	 * to 9 GPS, which FillEditor and FillSites rely on.
	 */
	static JComboBox<String> boxes[];
	static JSpinner number;

	static {
		map.setTileFactory(new EmptyTileFactory());
	}

	/**
	 * The flags name what changed: flights, waypoints, airspaces, DHV sites, tracks. The overlay
	 * draws everything from the current data, so one repaint brings each up to date.
	 */
	public static void Redraw(boolean flights, boolean waypoints, boolean airspaces, boolean sites, boolean tracks) {
		map.repaint();
	}

	public static void main(String[] args) {
		if (args.length > 0) {
			path = args[0];
		}
		// Loaded before ShowWindow, which reads its selectedflight to reselect the row.
		flightlistarray = JFlightDataContainer.ReadXML();
		File defaults = new File(path, "defaultvalues.xml");
		if (defaults.exists()) {
			try {
				defaultValues = new Persister().read(JDefaultValues.class, defaults);
			} catch (Exception e) {
				JLogger.log.error("### Could not read " + defaults + ": " + e);
			}
		}
		// Returns the current empty list when the file is missing or unreadable.
		dhvWayPointlist = dhvWayPointlist.ReadFromFile(new File(path, "dhvwaypoints.xml").getPath());
		airspacearray.ScanDir(new File(path, "airspace").getPath());
		waypointstable = new JWaypointsTable(new File(path, "waypoints.xml").getPath());
		waypointstable.ReadfromFile();
		((AbstractTableModel) waypointstable.getModel()).fireTableDataChanged();
		// Swing components are built on the event thread.
		SwingUtilities.invokeLater(() -> ShowWindow());
	}

	static void ShowWindow() {
		// Taken before any table selection event can overwrite flightlistarray.selectedflight, so
		// the row stored in the book is the one chosen again at the end.
		final int lastselectedflight = flightlistarray.selectedflight;
		flightlist = new JFlightlist();

		String labels[] = {"Pilot", "Site", "Takeoff", "LandingSite", "Country", "GliderType", "GliderID", "CompetitionID", "CompetitionClass", "GPS"};
		boxes = new JComboBox[labels.length];
		// Two columns with rows as needed: each label sits beside its box.
		JPanel editor = new JPanel(new GridLayout(0, 2, 4, 4));
		for (int i = 0; i < labels.length; i++) {
			boxes[i] = new JComboBox<String>();
			editor.add(new JLabel(JLocale.International.getString(labels[i])));
			editor.add(boxes[i]);
		}
		// The takeoffs and landing sites suggested follow the site chosen.
		boxes[1].addItemListener(e -> FillSites());
		// Whole flight numbers from 0 up to Integer.MAX_VALUE.
		number = new JSpinner(new SpinnerNumberModel(0, 0, Integer.MAX_VALUE, 1));
		JButton change = new JButton(JLocale.International.getString("ChangeNumber"));
		change.addActionListener(e -> {
			// The test expects false for a number already in the book or when more than one flight
			// is selected; on true the track is moved and the book saved.
			if (flightlistarray.ChangeFlightnumber((Integer) number.getValue())) {
				flightlist.repaint();
			}
		});
		editor.add(number);
		editor.add(change);
		JButton restore = new JButton(JLocale.International.getString("Restore"));
		restore.addActionListener(e -> {
			// The test expects only a single selected flight to be reset; the book is saved at
			// once and the editor and table refreshed.
			flightlistarray.Restore();
			JFlightDataContainer.SaveXML();
			FillEditor();
			flightlist.repaint();
		});
		editor.add(restore);
		JPanel editorpanel = new JPanel(new BorderLayout());
		editorpanel.add(editor, BorderLayout.NORTH);

		JPanel waypoints = new JPanel(new BorderLayout());
		waypoints.add(new JScrollPane(waypointstable), BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JButton add = new JButton(JLocale.International.getString("Add"));
		// Adds a waypoint with an empty name at latitude 0, longitude 0.
		add.addActionListener(e -> waypointstable.Add(new JWayPoint()));
		JButton importbutton = new JButton(JLocale.International.getString("Import"));
		importbutton.addActionListener(e -> {
			JFileChooser chooser = new JFileChooser(path);
			if (chooser.showOpenDialog(waypoints) == JFileChooser.APPROVE_OPTION) {
				waypointstable.Import(chooser.getSelectedFile().getPath());
			}
		});
		JButton delete = new JButton(JLocale.International.getString("Delete"));
		delete.addActionListener(e -> waypointstable.DeleteSelected());
		buttons.add(add);
		buttons.add(importbutton);
		buttons.add(delete);
		waypoints.add(buttons, BorderLayout.SOUTH);

		map.setOverlayPainter(new Painter<JXMapViewer>() {
			@Override
			public void paint(Graphics2D g, JXMapViewer viewer, int width, int height) {
				Rectangle view = viewer.getViewportBounds();
				// Works on a copy so the translation and colours do not leak to the map's own
				// drawing; disposed at the end.
				g = (Graphics2D) g.create();
				// Pixel gives world pixel coordinates at the current zoom; shifting by the
				// viewport origin turns them into component coordinates.
				g.translate(-view.x, -view.y);
				g.setColor(Color.BLUE);
				for (JAirspace airspace : airspacearray.list) {
					Polygon outline = new Polygon();
					for (GeoPosition gp : airspace.polyline) {
						Point p = Pixel(gp);
						outline.addPoint(p.x, p.y);
					}
					g.drawPolygon(outline);
					// The name is written at the airspace's drawcenter.
					Point p = Pixel(airspace.drawcenter);
					g.drawString(airspace.Name, p.x, p.y);
				}
				g.setColor(Color.RED);
				for (JWayPoint wp : waypointstable.WayPointlist.wplist) {
					Point p = Pixel(new GeoPosition(wp.latitude, wp.longitude));
					// A 7 by 7 pixel dot, from p.x - 3 to p.x + 3, centred on the waypoint, with
					// the name up and to the right.
					g.fillOval(p.x - 3, p.y - 3, 7, 7);
					g.drawString(wp.name, p.x + 5, p.y - 5);
				}
				g.dispose();
			}
		});

		JSplitPane flights = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(flightlist), editorpanel);
		flights.setDividerLocation(450);
		JTabbedPane tabs = new JTabbedPane();
		tabs.addTab(JLocale.International.getString("Flights"), flights);
		tabs.addTab(JLocale.International.getString("Waypoints"), waypoints);
		tabs.addTab(JLocale.International.getString("Map"), map);
		JFrame frame = new JFrame(JLocale.International.getString("Title"));
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.add(tabs);
		frame.setSize(1000, 650);
		frame.setVisible(true);

		// A saved index of -1 or past the end of the list is ignored; a valid one fires the
		// table's listener, which sets the selection and fills the editor.
		if (lastselectedflight >= 0 && lastselectedflight < flightlistarray.list.size()) {
			flightlist.setRowSelectionInterval(lastselectedflight, lastselectedflight);
		}
		// The set drops duplicate points before calculateZoomFrom picks a zoom that shows them
		// all; with no data the zoom is left alone.
		HashSet<GeoPosition> positions = new HashSet<GeoPosition>();
		for (JAirspace airspace : airspacearray.list) {
			positions.addAll(airspace.polyline);
		}
		for (JWayPoint wp : waypointstable.WayPointlist.wplist) {
			positions.add(new GeoPosition(wp.latitude, wp.longitude));
		}
		if (!positions.isEmpty()) {
			map.calculateZoomFrom(positions);
		}
	}

	static Point Pixel(GeoPosition gp) {
		Point2D p = map.getTileFactory().geoToPixel(gp, map.getZoom());
		// Truncates the pixel coordinates to whole pixels.
		return new Point((int) p.getX(), (int) p.getY());
	}

	/**
	 * Fills the editor with the selected flight, or with the merged view of several; with none
	 * selected it is left as it is.
	 */
	static void FillEditor() {
		// With nothing selected the boxes keep their contents.
		if (flightlistarray.NumberOfFlightSelected() < 1) {
			return;
		}
		flightlistarray.FillComboBoxPilot(boxes[0]);
		flightlistarray.FillComboBoxSite(boxes[1]);
		// Runs after the site box is filled, because it reads the site chosen there.
		FillSites();
		flightlistarray.FillComboBoxCountry(boxes[4]);
		flightlistarray.FillComboBoxGliderType(boxes[5]);
		flightlistarray.FillComboBoxGliderID(boxes[6]);
		flightlistarray.FillComboBoxCompID(boxes[7]);
		flightlistarray.FillComboBoxCompClass(boxes[8]);
		flightlistarray.FillComboBoxGPS(boxes[9]);
		// With several flights selected this is the merged view's number.
		number.setValue(flightlistarray.GetSelected().flightnumber);
	}

	static void FillSites() {
		if (flightlistarray.NumberOfFlightSelected() < 1) {
			return;
		}
		// The chosen site, possibly null when nothing is chosen, decides which takeoffs and
		// landing sites are suggested.
		flightlistarray.FillComboBoxStartplatz(boxes[2], (String) boxes[1].getSelectedItem());
		flightlistarray.FillComboBoxLandingSite(boxes[3], (String) boxes[1].getSelectedItem());
	}
}
