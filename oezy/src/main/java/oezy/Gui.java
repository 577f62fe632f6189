/*
 * Starts the desktop application. main loads settings from a system-wide file and a per-user file,
 * then searches for an ARB installation and stores its directory in the settings. It then sets the
 * locale and tooltip timing, writes an ARB GDE menu entry that runs this jar, and finally launches
 * the framework that shows MainFrame. The static settings and arb fields are shared with the rest
 * of the program: settings must be assigned before checkArbDirectory runs, and shutdown stops arb
 * if one was set.
 */
package oezy;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ToolTipManager;

import oezy.arbal.Arb;
import oezy.settings.Settings;

import org.jdesktop.application.Application;
import org.jdesktop.application.SingleFrameApplication;

public class Gui extends SingleFrameApplication {

	public static Settings<SettingsKeys> settings;
	public static Arb arb;

    /**
     * A directory is accepted only when it has a bin subdirectory that holds both the regular
     * files arb and arb_ntree.
     */
    private static boolean isArb(final Path dir) {
        final Path pbin  = dir.resolve("bin");
        final Path parb  = pbin.resolve("arb");
        final Path parbn = pbin.resolve("arb_ntree");
        return Files.isDirectory(pbin) && Files.isRegularFile(parb) && Files.isRegularFile(parbn);
    }

    public static boolean startedFromArb() {
        return System.getenv("ARB_PID") != null && !System.getenv("ARB_PID").isEmpty();
    }

    /**
     * Writes a GDE menu file under the user's .arb_prop/gde directory that adds an OEZY item to
     * the User menu. The file is written only when the code source path ends in .jar, so running
     * from a class directory writes nothing. A failure to create the directories or write the file
     * is reported on stdout and does not stop startup.
     */
    private static void ensureGDELink() throws URISyntaxException {
        final Path jar = Paths.get(Gui.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        final Path link = Paths.get(System.getProperty("user.home")).resolve(".arb_prop").resolve("gde").resolve("oezy.menu");
        final List<String> l = new ArrayList<>();
        l.add("menu:User");
        l.add("menumeta:U");
        l.add("item:OEZY");
        // The quotes keep a path with spaces whole; the trailing & lets the menu command return without waiting.
        l.add("itemmethod:java -jar '" + jar.toAbsolutePath().toString() + "' &");
        System.out.println(jar);
        if (jar.toString().endsWith(".jar")) {
            System.out.println("try");
            try {
                Files.createDirectories(link.getParent());
                Files.write(link, l, Charset.defaultCharset());
            } catch (final IOException ex) {
                System.out.println("Could not create ARB menu item file.");
            }
        }
    }

    /**
     * read a start script, analyse it and get the ARBHOME (if set) to the contents of it
     * @return the ARBHOME from the start script or an empty Path
     */
    private static Path extractFromScript(final Path script) {
        // Uses the first line containing ARBHOME= anywhere, taking the trimmed rest of that line;
        // for example, "export ARBHOME=/opt/arb " gives /opt/arb. A read error or no match returns
        // an empty path.
        try {
            final Pattern p = Pattern.compile("ARBHOME=(.*)");
            for (final String l : Files.readAllLines(script, Charset.defaultCharset())) {
                final Matcher m = p.matcher(l);
                if (m.find()) {
                    return Paths.get(m.group(1).trim());
                }
            }
        } catch (final Exception e) { }
        return Paths.get("");
    }

	/**
	 * Collects candidate ARB directories in priority order: the saved setting, then ARBHOME, then
	 * for each PATH entry that contains arb both the grandparent of arb's real path and the
	 * ARBHOME read from arb as a script. Because the real path is used, a bin/arb symlink leads to
	 * the install root. The first candidate that passes isArb wins, and the setting is rewritten
	 * only if it differs from the saved directory. If no candidate passes, the setting stays
	 * unchanged.
	 */
	private static void checkArbDirectory() throws IOException {

        final List<Path> dirs = new ArrayList<>();
		dirs.add(Paths.get(settings.get(SettingsKeys.ArbDir)));
		// An IOException while scanning, for example from toRealPath, stops adding candidates but
		// keeps the ones already collected.
		try {
            if (System.getenv("ARBHOME") != null) {
                dirs.add(Paths.get(System.getenv("ARBHOME")));
            }
            for (final String path : System.getenv("PATH").split(File.pathSeparator)) {
                final Path possArb = Paths.get(path).resolve("arb");
                if (Files.exists(possArb)) {
                    dirs.add(possArb.toRealPath().getParent().getParent());
                    dirs.add(extractFromScript(possArb));
                }
            }
        } catch (final IOException ex) {
			// THIS IS ALLOWED TO FAIL
		}
		for (final Path d : dirs) {
            System.out.print("Checking " + d.toAbsolutePath().toString() + " for ARB: ");
            if (isArb(d)) {
                System.out.println("OK");
                // notExists is tested first because isSameFile may throw when the saved path does
                // not exist.
                if (Files.notExists(dirs.get(0)) || !Files.isSameFile(dirs.get(0), d)) {
                    System.out.println("NOT SAME");
                    settings.set(SettingsKeys.ArbDir, d.toAbsolutePath().toString());
                    settings.save();
                } else {
                    System.out.println("SAME");
                }
                return;
            } else {
                System.out.println("NONE");
            }
        }

    }

    /**
     * At startup create and show the main frame of the application.
     */
    @Override
    protected void startup() {
        show(new MainFrame());
    }

    /**
     * Stops the ARB that the program started or attached to.
     */
    @Override
    protected void shutdown() {
        if (arb != null) {
            arb.stop();
        }
        super.shutdown();
    }

    /**
     * A convenient static getter for the application instance.
     *
     * @return the instance of Gui
     */
    public static Gui getApplication() {
        return Application.getInstance(Gui.class);
    }

    /**
     * Main method launching the application.
     */
    public static void main(final String[] args) throws IOException, URISyntaxException {
		// Must come first, since checkArbDirectory reads and may save this static field.
		settings = new Settings<>(new File("/etc/default/oezy.conf"), new File(System.getProperty("user.home") + "/.oezy/oezy.conf"), SettingsKeys.class);
		// Find ARB directory
		checkArbDirectory();
        // Set locale
        Locale.setDefault(Locale.UK);
		// Set tooltip timeout
		ToolTipManager.sharedInstance().setDismissDelay(Integer.MAX_VALUE);
        ensureGDELink();
		// Everything above runs before any window exists; the framework then calls startup, which
		// shows MainFrame.
		launch(Gui.class, args);
    }

}
