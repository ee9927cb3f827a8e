/*
 * Holds one entry of the flight book as Simple XML elements. Most fields are JFlightValue pairs of
 * shown and first-read text, while flightnumber, the three place strings and starttype are plain
 * values. Every element is optional, so an entry read back without a field keeps the default set
 * here; the test expects an unset landingsite and gliderID value to come back as "".
 */
package zenvefen;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One flight of the flight book. The selected flag belongs to the window's selection and is not
 * written to XML.
 */
@Root
public class JFlight {
	/**
	 * Also names the flight's track file, flightdata/NUMBER.igc, so renumbering has to move that
	 * file as well.
	 */
	@Element(required = false)
	public int flightnumber = 0;
	@Element(required = false)
	public JFlightValue pilot = new JFlightValue();
	@Element(required = false)
	public JFlightValue site = new JFlightValue();
	@Element(required = false)
	public JFlightValue competitionClass = new JFlightValue();
	@Element(required = false)
	public JFlightValue competitionID = new JFlightValue();
	@Element(required = false)
	public JFlightValue gliderID = new JFlightValue();
	@Element(required = false)
	public JFlightValue gliderTyp = new JFlightValue();
	@Element(required = false)
	public JFlightValue manufacturerGps = new JFlightValue();
	@Element(required = false)
	public JFlightValue UTCCorrection = new JFlightValue();
	@Element(required = false)
	public JFlightValue date = new JFlightValue();
	@Element(required = false)
	public JFlightValue startTime = new JFlightValue();
	@Element(required = false)
	public JFlightValue duration = new JFlightValue();
	@Element(required = false)
	public JFlightValue startHeight = new JFlightValue();
	@Element(required = false)
	public JFlightValue maxHeight = new JFlightValue();
	@Element(required = false)
	public JFlightValue landingHeight = new JFlightValue();
	@Element(required = false)
	public JFlightValue avgspeed = new JFlightValue();
	@Element(required = false)
	public JFlightValue heightgain = new JFlightValue();
	@Element(required = false)
	public String startplatz = "";
	@Element(required = false)
	public String landingsite = "";
	@Element(required = false)
	public String country = "";
	/**
	 * The test expects the merged view of several flights to show this value when they agree and
	 * -1 when they differ.
	 */
	@Element(required = false)
	public int starttype = 0;

	/**
	 * Has no annotation, so Simple XML neither writes nor reads it; a book read from disk starts
	 * with every flag false until JFlightlist.SetSelection sets them.
	 */
	private boolean selected = false;

	public void SetSelected(boolean b) {
		selected = b;
	}

	public boolean IsSelected() {
		return selected;
	}
}
