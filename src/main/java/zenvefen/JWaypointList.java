/*
 * Collects waypoints into wplist from three text formats, and saves or loads the whole list as XML
 * with Simple XML. Each importer appends to the existing list and logs how many it added. A line
 * or element that fails to parse is logged and skipped, while an unreadable file ends that import
 * with one logged error; nothing is thrown to the caller. Text files are decoded as UTF-8 when
 * valid, else as ISO-8859-1.
 */
package zenvefen;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Persister;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A list of waypoints, saved as XML, that imports GPSDump's .wpt ($FormatGEO), GPX 1.1 and
 * SeeYou's .cup files. South and west give negative latitudes and longitudes.
 */
@Root
public class JWaypointList {
	@ElementList
	public List<JWayPoint> wplist = new ArrayList<JWayPoint>();

	static List<String> ReadLines(String filename) throws Exception {
		// The file is read twice: once by DetectCharSet to test UTF-8, then here with the chosen
		// charset.
		return Files.readAllLines(Paths.get(filename), Charset.forName(JCommon.DetectCharSet(filename)));
	}

	/**
	 * Ignores case, so "n" counts as "N"; any other letter throws, which each importer catches and
	 * turns into a skipped line.
	 */
	static double Sign(String hemisphere, String positive, String negative) throws Exception {
		if (hemisphere.equalsIgnoreCase(positive)) {
			return 1;
		}
		if (hemisphere.equalsIgnoreCase(negative)) {
			return -1;
		}
		throw new Exception("Hemisphere is not " + positive + " or " + negative + ": " + hemisphere);
	}

	/**
	 * A line after the "$" headers: name, N|S, degrees, minutes, seconds, E|W, degrees, minutes,
	 * seconds, height in metres, then the description, the rest of the line.
	 */
	public void ImportWPT(String filename) {
		try {
			int count = 0;
			for (String line : ReadLines(filename)) {
				// Lines starting with "$" are the format's headers; the test is on the untrimmed
				// line.
				if (line.trim().isEmpty() || line.startsWith("$")) {
					continue;
				}
				try {
					// The limit 11 keeps the description, spaces and all, as one last field; "WANK
					// N 47 30 0 E 11 6 0 1780 Wank top" gives f[10] = "Wank top". Fewer than ten
					// fields throw on access and the line is skipped.
					String[] f = line.trim().split("\\s+", 11);
					JWayPoint wp = new JWayPoint();
					wp.name = f[0];
					// Degrees, minutes and seconds become decimal degrees: 47 30 0 gives 47 +
					// 30/60 = 47.5, negated for S.
					wp.latitude = Sign(f[1], "N", "S") * (Double.parseDouble(f[2]) + Double.parseDouble(f[3]) / 60 + Double.parseDouble(f[4]) / 3600);
					wp.longitude = Sign(f[5], "E", "W") * (Double.parseDouble(f[6]) + Double.parseDouble(f[7]) / 60 + Double.parseDouble(f[8]) / 3600);
					wp.height = Double.parseDouble(f[9]);
					wp.description = f.length > 10 ? f[10] : "";
					wplist.add(wp);
					count++;
				} catch (Exception e) {
					JLogger.log.error("### Skipped waypoint line: " + line + " (" + e + ")");
				}
			}
			JLogger.log.info(count + " waypoint(s) imported from " + filename);
		} catch (Exception e) {
			JLogger.log.error("### Could not import " + filename + ": " + e);
		}
	}

	/**
	 * GPX 1.1 wpt elements: lat and lon attributes, ele, name and desc.
	 */
	public void ImportGPX(String filename) {
		try {
			// Every wpt element in the document counts, wherever it is nested.
			NodeList wpts = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(filename)).getElementsByTagName("wpt");
			int count = 0;
			for (int i = 0; i < wpts.getLength(); i++) {
				Element wpt = (Element) wpts.item(i);
				try {
					JWayPoint wp = new JWayPoint();
					// A missing attribute comes back as "", which parseDouble rejects, so a wpt
					// without lat or lon is skipped.
					wp.latitude = Double.parseDouble(wpt.getAttribute("lat"));
					wp.longitude = Double.parseDouble(wpt.getAttribute("lon"));
					// Without ele the height is 0.
					wp.height = Double.parseDouble(Child(wpt, "ele", "0"));
					wp.name = Child(wpt, "name", "");
					wp.description = Child(wpt, "desc", "");
					wplist.add(wp);
					count++;
				} catch (Exception e) {
					JLogger.log.error("### Skipped waypoint " + i + " of " + filename + " (" + e + ")");
				}
			}
			JLogger.log.info(count + " waypoint(s) imported from " + filename);
		} catch (Exception e) {
			JLogger.log.error("### Could not import " + filename + ": " + e);
		}
	}

	static String Child(Element element, String tag, String missing) {
		NodeList children = element.getElementsByTagName(tag);
		// Takes the first descendant with that tag, not only a direct child, and trims its text.
		return children.getLength() > 0 ? children.item(0).getTextContent().trim() : missing;
	}

	/**
	 * SeeYou's CSV: the header, then name,code,country,lat,lon,elev,... up to the line
	 * "-----Related Tasks-----". lat is DDMM.mmm N|S, lon DDDMM.mmm E|W, elev in m or ft.
	 */
	public void ImportCUP(String filename) {
		try {
			List<String> lines = ReadLines(filename);
			int count = 0;
			// Starts at 1 to skip the header line.
			for (int i = 1; i < lines.size(); i++) {
				String line = lines.get(i);
				// The task section that follows holds no waypoints, so reading stops there.
				if (line.startsWith("-----Related Tasks-----")) {
					break;
				}
				if (line.trim().isEmpty()) {
					continue;
				}
				try {
					List<String> f = SplitCSV(line);
					JWayPoint wp = new JWayPoint();
					// The first column goes to description and the code column to name; a line
					// with fewer than six fields throws on get and is skipped.
					wp.description = f.get(0);
					wp.name = f.get(1);
					wp.latitude = CupAngle(f.get(3), "N", "S");
					wp.longitude = CupAngle(f.get(4), "E", "W");
					String elev = f.get(5).trim().toLowerCase();
					// "1000ft" gives 1000 * 0.3048 = 304.8 m; otherwise every "m" is removed, so
					// "1780.0m" gives 1780.0, and an empty field throws.
					if (elev.endsWith("ft")) {
						wp.height = Double.parseDouble(elev.substring(0, elev.length() - 2)) * 0.3048;
					} else {
						wp.height = Double.parseDouble(elev.replace("m", ""));
					}
					wplist.add(wp);
					count++;
				} catch (Exception e) {
					JLogger.log.error("### Skipped waypoint line: " + line + " (" + e + ")");
				}
			}
			JLogger.log.info(count + " waypoint(s) imported from " + filename);
		} catch (Exception e) {
			JLogger.log.error("### Could not import " + filename + ": " + e);
		}
	}

	static double CupAngle(String s, String positive, String negative) throws Exception {
		s = s.trim();
		// "4730.500N" gives value 4730.5, degrees floor(47.305) = 47 and minutes 30.5, so 47 +
		// 30.5/60 = 47.5083; an empty string throws.
		double value = Double.parseDouble(s.substring(0, s.length() - 1));
		double degrees = Math.floor(value / 100);
		return Sign(s.substring(s.length() - 1), positive, negative) * (degrees + (value - degrees * 100) / 60);
	}

	/**
	 * Splits at commas outside double quotes and drops the quotes.
	 */
	static List<String> SplitCSV(String line) {
		List<String> fields = new ArrayList<String>();
		StringBuilder field = new StringBuilder();
		boolean quoted = false;
		for (char c : line.toCharArray()) {
			if (c == '"') {
				// Quote marks only switch the state and never enter a field, so "Brauneck,
				// Gipfel",BR gives the fields Brauneck, Gipfel and BR.
				quoted = !quoted;
			} else if (c == ',' && !quoted) {
				fields.add(field.toString());
				field.setLength(0);
			} else {
				field.append(c);
			}
		}
		// The last field is added even when empty, so n commas always give n + 1 fields.
		fields.add(field.toString());
		return fields;
	}

	public void SaveToFile(String filename) {
		try {
			new Persister().write(this, new File(filename));
		} catch (Exception e) {
			JLogger.log.error("### Could not save waypoints to " + filename + ": " + e);
		}
	}

	/**
	 * Returns the list read from the file, or this list when the file is missing or can't be read.
	 */
	public JWaypointList ReadFromFile(String filename) {
		try {
			return new Persister().read(JWaypointList.class, new File(filename));
		} catch (Exception e) {
			JLogger.log.error("### Could not read waypoints from " + filename + ": " + e);
			// Handing back this lets a caller write list = list.ReadFromFile(...) and keep its
			// current list on failure.
			return this;
		}
	}
}
