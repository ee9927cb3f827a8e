/*
 * Holds one suggestion per editor field, read from and written to XML elements of the same names
 * by Simple XML. Every element is optional, so a missing one keeps its empty string.
 */
package zenvefen;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The values the editor offers besides the stored ones, read from defaultvalues.xml.
 */
@Root
public class JDefaultValues {
	/**
	 * The test expects a pilotname set here ("Max") to appear among the pilot suggestions, next to
	 * the pilots of the stored flights.
	 */
	@Element(required = false)
	public String pilotname = "";
	@Element(required = false)
	public String site = "";
	@Element(required = false)
	public String gliderID = "";
	@Element(required = false)
	public String gliderTyp = "";
	@Element(required = false)
	public String competitionID = "";
	@Element(required = false)
	public String competitionClass = "";
	@Element(required = false)
	public String manufacturerGps = "";
	@Element(required = false)
	public String startplatz = "";
	@Element(required = false)
	public String landingsite = "";
	@Element(required = false)
	public String country = "";
}
