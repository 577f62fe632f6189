/*
 * Starts an external forester.jar in its own JVM to open a given file, looking for the jar first
 * in the working directory and then next to the jar or class directory this class was loaded from.
 */
package oezy;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;

public class Forester {
	public static void run(String filename) {
		try {
			// The process is started and not waited on; a launch IOException is only printed,
			// while a missing jar surfaces as findForester's RuntimeException.
			Runtime.getRuntime().exec(new String[] {"java", "-jar", findForester(), filename});
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}
	
	private static String findForester() {
		File direct = new File("forester.jar");
		if(direct.exists())
			return direct.getAbsolutePath();
		try {
			File indirect = new File(Forester.class.getProtectionDomain().getCodeSource().getLocation().toURI());
			// Running from a jar, the code source is the jar file itself, so its parent directory
			// is searched instead.
			if(indirect.isFile())
				indirect = indirect.getParentFile();
			indirect = new File(indirect, "forester.jar");
			if(indirect.exists())
				return indirect.getAbsolutePath();
		} catch (URISyntaxException ex) {
		}
		throw new RuntimeException("Forester not found!");
	}
}
