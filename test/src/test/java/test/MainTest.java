/*
 * Runs Main with no arguments while capturing standard output, then checks that the trimmed output
 * is exactly 100.0.
 */
package test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class MainTest {

	@Test
	public void mainPrintsTheParseOfOneHundred() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream console = System.out;
		System.setOut(new PrintStream(out, true));
		try {
			Main.main(new String[0]);
		} finally {
			// Restored in finally so that a main that throws still leaves later tests printing to
			// the real console.
			System.setOut(console);
		}
		assertEquals("100.0", out.toString().trim());
	}
}
