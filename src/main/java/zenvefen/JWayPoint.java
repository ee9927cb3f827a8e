/*
 * Holds one waypoint as optional XML elements, with latitude and longitude in signed decimal
 * degrees and height in metres as the importers set them, and formats the position for display.
 */
package zenvefen;

import java.util.Locale;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class JWayPoint {
	@Element(required = false)
	public String name = "";
	@Element(required = false)
	public String description = "";
	@Element(required = false)
	public double longitude = 0;
	@Element(required = false)
	public double latitude = 0;
	@Element(required = false)
	public double height = 0;

	/**
	 * The position in degrees and decimal minutes, e.g. "N 47°30.000' E 008°15.000'".
	 */
	public String PositionString() {
		return Angle(latitude, 'N', 'S', "%02d") + " " + Angle(longitude, 'E', 'W', "%03d");
	}

	static String Angle(double angle, char positive, char negative, String degreeformat) {
		// Rounds once to thousandths of a minute, so degrees and minutes come from one integer and
		// minutes never show 60.000; 8.25 gives 495000, that is 8 degrees and 15.000 minutes.
		long thousandths = Math.round(Math.abs(angle) * 60000);
		// Locale.ROOT keeps a decimal point in the minutes in every locale.
		return (angle < 0 ? negative : positive) + " " + String.format(degreeformat, thousandths / 60000) + "°" + String.format(Locale.ROOT, "%06.3f", (thousandths % 60000) / 1000.0) + "'";
	}
}
