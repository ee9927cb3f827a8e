package zenvefen;

import java.nio.ByteBuffer;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class JCommon {
	/**
	 * "UTF-8" when the file's bytes are valid UTF-8, else "ISO-8859-1", which reads any byte.
	 */
	public static String DetectCharSet(String filename) {
		try {
			// Decodes the whole file. REPORT makes any invalid sequence throw, so a missing or
			// unreadable file also yields ISO-8859-1.
			StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT).onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(Files.readAllBytes(Paths.get(filename))));
			return "UTF-8";
		} catch (Exception e) {
			return "ISO-8859-1";
		}
	}
}
