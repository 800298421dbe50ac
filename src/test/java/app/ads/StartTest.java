/*
 * Checks that createContext exposes exactly these eight function keys, and that
 * GetVersionCode.main prints only the version 1.0.0.
 */
package app.ads;

import static org.junit.Assert.assertEquals;

import air.com.racinggamesdev.santarace.GetVersionCode;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashSet;

public class StartTest extends ExtensionCase {
	@Test
	public void createContextGivesTheEightFunctions() {
		assertEquals(new HashSet<String>(Arrays.asList("initads", "banne", "loadad", "readyshow", "showad",
				"refreshads", "cacheads", "delads")), new AdExtension().createContext(null).getFunctions().keySet());
	}

	@Test
	public void getVersionCodePrintsTheVersion() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// System.out is swapped for a buffer and restored in finally, so a failure in main cannot
		// leave later output captured.
		System.setOut(new PrintStream(printed));
		try {
			GetVersionCode.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		assertEquals("1.0.0", printed.toString().trim());
	}
}
