package oezy.arbal.lowlevelaccess.arb;

import java.io.File;
import java.io.IOException;
import java.lang.ProcessBuilder.Redirect;
import java.lang.management.ManagementFactory;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import oezy.arbal.lowlevelaccess.filewatcher.FileWatcher;
import oezy.arbal.lowlevelaccess.macro.MacroExecutable;

/**
 * Starts Arb, or attaches to the running instance when Arb launched this JVM; run() must come
 * before getSocketPid and macro use.
 */
public final class ArbExecutable {

	private final ArbConfiguration conf;
	private Process proc;

	private String[] env;

	private String pid;

	/**
	 * Diese Klasse dient dazu, Arb zu starten.
	 * 
	 * @param conf
	 *            die Konfiguration. Selbe Erklärung dazu steht bei {@link ArbConfiguration}.
	 */
	public ArbExecutable(ArbConfiguration conf) {
		this.conf = conf;
		proc = null;
		if (startedFromArb()) {
			// wenn Java von Arb selbst gestartet wurde, wird der ARBHOME aus der Umgebung übernommen.
			conf.setArbHome(System.getenv("ARBHOME"));
		}
	}

	/**
	 * 
	 * @return Wahr: wenn die Umgebungsvariable ARB_PID gesetzt ist, also Arb Java selbst gestartet hat
	 */
	private boolean startedFromArb() {
		return System.getenv("ARB_PID") != null && !System.getenv("ARB_PID").isEmpty();
	}

	private void ensureDatabaseExists() {
		// When started from Arb the database path is not checked, since no process is launched
		// with it.
		if (!startedFromArb() && !new File(conf.getDatabase()).exists()) {
			throw new ArbException("Die angegebene Datenbank existiert nicht.", null);
		}
	}

	private void ensureCorrectStart() {
		FileWatcher fw = new FileWatcher(getSocketfile());
		// Polls every 500 ms for up to 60 s for the server's socket file; on timeout only a
		// self-started process gets stopped.
		if (!fw.exists(60000, 500)) {
			stop();
			throw new ArbException("Socket nicht gefunden (im Timeout).", null);
		}
	}

	private String getMyPid(String fallback) {
		String name = ManagementFactory.getRuntimeMXBean().getName();
		int index = name.indexOf('@');
		// The JVM name usually looks like "12345@host", giving "12345"; no '@' (-1) or nothing
		// before it (0) returns the fallback.
		if (index < 1) {
			return fallback;
		} else {
			return name.substring(0, index);
		}
	}

	/**
	 * 
	 * @return die PID, mit der der Socket benannt ist
	 */
	public String getSocketPid() {
		return pid;
	}

	public ArbConfiguration getConfiguration() {
		return conf;
	}

	private void buildEnvironment() {
		if (startedFromArb()) {
			pid = System.getenv("ARB_PID");
		} else {
			pid = "java" + getMyPid("nopid");
		}
		// This array replaces the child's whole inherited environment. An unset variable is
		// appended as the text "null".
		env = new String[7];
		env[0] = "ARBHOME=" + conf.getArbHome();
		env[1] = "ARB_PID=" + pid;
		env[2] = "LD_LIBRARY_PATH=" + conf.getLibDir() + File.pathSeparator + System.getenv("LD_LIBRARY_PATH");
		env[3] = "USER=" + System.getenv("USER");
		env[4] = "HOME=" + System.getenv("HOME");
		env[5] = "DISPLAY=" + System.getenv("DISPLAY");
		env[6] = "PATH=" + conf.getBinDir() + File.pathSeparator + System.getenv("PATH");
	}

	private File getSocketfile() {
		try {
			// Uses the part after the first colon of the first ARB_DB_SERVER line and fills in
			// $(USER) and $(ARB_PID); pid must already be set.
			List<String> lines = Files.readAllLines(Paths.get(conf.getLibDir(), "arb_tcp.dat"),
					Charset.defaultCharset());
			for (String line : lines) {
				if (line.trim().startsWith("ARB_DB_SERVER")) {
					String raw = line.split(":")[1].trim();
					raw = raw.replaceAll("\\$\\(USER\\)", System.getenv("USER"));
					raw = raw.replaceAll("\\$\\(ARB_PID\\)", pid);
					return new File(raw);
				}
			}
		} catch (IOException e) {
			// Fallback such as "<tmpdir>/arb_db_user_java12345", used when the file cannot be read
			// or has no such line.
			return new File(System.getProperty("java.io.tmpdir") + File.separator + "arb_db_" + System.getenv("USER")
					+ "_" + pid);
		}
		return new File(System.getProperty("java.io.tmpdir") + File.separator + "arb_db_" + System.getenv("USER") + "_"
				+ pid);
	}

	private File getPidsfile() {
		return new File(System.getProperty("java.io.tmpdir") + File.separator + "arb_pids_" + System.getenv("USER")
				+ "_" + pid);
	}

	/**
	 * Startet den Arb.
	 */
	public void run() {
		ensureDatabaseExists();
		// The socket path depends on pid, which exists only after buildEnvironment.
		buildEnvironment();
		if (!startedFromArb()) {
			try {
				// Nothing reads Arb's output, so it is discarded instead of filling a pipe until Arb blocks.
				ProcessBuilder pb = new ProcessBuilder(conf.getArbExecutable(), conf.getDatabase())
						.redirectOutput(Redirect.DISCARD).redirectError(Redirect.DISCARD);
				pb.environment().clear();
				for (String var : env) {
					pb.environment().put(var.substring(0, var.indexOf('=')), var.substring(var.indexOf('=') + 1));
				}
				proc = pb.start();
			} catch (IOException e) {
				throw new ArbException("ARB konnte nicht gestartet werden. Grund: " + e.getMessage(), e);
			}
		}
		ensureCorrectStart();
	}

	/**
	 * Beendet den Arb wieder und löscht den Socket und die PIDs-Datei. Ohne selbst gestarteten Prozess geschieht
	 * nichts.
	 */
	public void stop() {
		if (proc != null) {
			// A process that already exited keeps proc set; the socket and pids files are deleted
			// either way.
			if (isRunning()) {
				proc.destroy();
				proc = null;
			}
			getSocketfile().delete();
			getPidsfile().delete();
		}
	}

	/**
	 * Prüft, ob der Arb noch ausgeführt wird. Bei von Arb selbst gestartetem Arb immer <em>falsch</em>.
	 * 
	 * @return <em>wahr</em>, wenn der Arb noch ausgeführt wird, ansonsten <em>falsch</em>.
	 */
	public boolean isRunning() {
		if (proc == null) {
			return false;
		}
		try {
			// exitValue throws IllegalThreadStateException while the process is alive.
			proc.exitValue();
			return false;
		} catch (IllegalThreadStateException e) {
			return true;
		}
	}

	/**
	 * Erstellt ein {@link MacroExecutable} zu diesem Arb.
	 * 
	 * @return ein fertigkonfiguriertes MacroExecutable
	 */
	public MacroExecutable macro() {
		return new MacroExecutable(this);
	}

}
