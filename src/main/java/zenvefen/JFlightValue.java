package zenvefen;

import org.simpleframework.xml.Element;

/**
 * One value of a flight that the pilot may correct: value is what is shown, original what was
 * read first, so that Reset can bring it back.
 */
public class JFlightValue {
	@Element(required = false)
	public String value = "";
	@Element(required = false)
	public String original = "";

	public String Get() {
		return value;
	}

	public void Set(String s) {
		value = s;
	}

	/**
	 * If original was never set, Reset empties the value, as the Restore test shows for site.
	 */
	public void Reset() {
		value = original;
	}
}
