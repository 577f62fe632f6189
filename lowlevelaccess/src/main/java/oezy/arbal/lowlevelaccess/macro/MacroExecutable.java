/*
 * Runs a perl helper script next to an already started Arb and drives it through a line protocol
 * over the child's stdin and stdout. run builds an environment from the ArbExecutable's
 * configuration and socket PID, copies the bundled macro.perl to a temporary file, starts perl on
 * it and waits for an "OK" line. Only after that may the public commands be used; each goes
 * through sendCommand, which refuses to work while perl is not running. stop ends the session with
 * a "stop" line.
 */
package oezy.arbal.lowlevelaccess.macro;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.Map;

import oezy.arbal.lowlevelaccess.arb.ArbException;
import oezy.arbal.lowlevelaccess.arb.ArbExecutable;

public final class MacroExecutable {

	private ArbExecutable arb;
	private Process proc;
	private String[] env;

	private BufferedReader responseChannel;
	private BufferedReader errorChannel;
	private BufferedWriter commandChannel;

	/**
	 * Bereite ein Macro-Objekt zur Verwendung vor. Führt das Perl-Skript aus der Resource <em>macro.perl</em> aus.
	 * Verwendet einen {@link ArbExecutable}, der bereits gestartet sein muss, um erfolgreich gestartet zu werden.
	 * 
	 * @param arb
	 *            der {@link ArbExecutable}, zu dem das Macro gehört.
	 */
	public MacroExecutable(ArbExecutable arb) {
		this.arb = arb;
		proc = null;
	}

	/**
	 * These six variables replace the whole child environment; ARB_PID carries the socket PID of
	 * the Arb instance, and PERL5LIB points into the user's home.
	 */
	private void buildEnvironment() {
		env = new String[6];
		env[0] = "ARBHOME=" + arb.getConfiguration().getArbHome();
		env[1] = "ARB_PID=" + arb.getSocketPid();
		env[2] = "LD_LIBRARY_PATH=" + arb.getConfiguration().getLibDir() + File.pathSeparator
				+ System.getenv("LD_LIBRARY_PATH");
		env[3] = "USER=" + System.getenv("USER");
		env[4] = "HOME=" + System.getenv("HOME");
		env[5] = "PERL5LIB=" + System.getenv("HOME") + "/perl5/lib/perl5/";
	}

	private void ensureCorrectStart() {
		try {
			String line = responseChannel.readLine(); // liefert die erste Ausgabe.
			// Any first line other than exactly "OK", or end of stream, counts as a failed start.
			if (line == null || !line.equals("OK")) {
				String error = "";
				// Collects, without blocking, only the stderr lines already available, to add
				// perl's diagnostics to the message.
				while (errorChannel.ready()) {
					error += errorChannel.readLine() + "\n";
				}
				throw new ArbException("Macro konnte nicht korrekt gestartet werden. " + line + "\n" + error, null);
			}
		} catch (IOException e) {
			throw new ArbException("Macro konnte nicht korrekt gestartet werden.", e);
		}
	}

	public void run() {
		buildEnvironment();
		File script = extractScript();
		try {
			proc = Runtime.getRuntime().exec(new String[] { "perl", script.getAbsolutePath() }, env);
			commandChannel = new BufferedWriter(new OutputStreamWriter(proc.getOutputStream()));
			responseChannel = new BufferedReader(new InputStreamReader(proc.getInputStream()));
			errorChannel = new BufferedReader(new InputStreamReader(proc.getErrorStream()));
		} catch (IOException e) {
			throw new ArbException("Makro konnte nicht gestartet werden.", e);
		}
		try {
			ensureCorrectStart();
		} catch (ArbException e) {
			// A failed handshake kills perl before the exception is passed on.
			proc.destroy();
			throw e;
		} finally {
			// The temporary script is deleted once perl has answered, whether it confirmed the start or not.
			script.delete();
		}

	}

	private void send(String line) throws IOException {
		commandChannel.write(line);
		commandChannel.newLine();
	}

	private String receive() throws IOException {
		return responseChannel.readLine();
	}

	private void flushBuffer() throws IOException {
		commandChannel.flush();
	}

	/**
	 * Sends "stop" and waits for perl to exit; any failure, including an interrupted wait, falls
	 * back to destroy. proc is reset in both cases, so a second call does nothing.
	 */
	public void stop() {
		if (proc != null && isRunning()) {
			try {
				send("stop");
				flushBuffer();
				proc.waitFor();
			} catch (Exception e) {
				proc.destroy();
			}
			proc = null;
		}
	}

	public boolean isRunning() {
		if (proc == null) {
			return false;
		}
		try {
			proc.exitValue();
			return false;
		} catch (IllegalThreadStateException e) {
			return true;
		}
	}

	private File extractScript() {
		InputStream mymacro = null;
		OutputStream tmacro = null;
		File tmp;
		try {
			// The name gets the suffix "arbperl" without a dot, for example script123arbperl.
			tmp = File.createTempFile("script", "arbperl");
			// A relative resource name, so macro.perl is looked up in this class's package.
			mymacro = this.getClass().getResourceAsStream("macro.perl");
			tmacro = new FileOutputStream(tmp);
			int read;
			byte[] b = new byte[1024];
			while ((read = mymacro.read(b)) != -1)
				tmacro.write(b, 0, read);
		} catch (IOException e) {
			throw new RuntimeException("Skript konnte nicht extrahiert werden.");
		} finally {
			try {
				if (tmacro != null) {
					tmacro.close();
				}
				if (mymacro != null) {
					mymacro.close();
				}
			} catch (IOException e) {
			}
		}
		return tmp;
	}

	/**
	 * Request: command, parameter count, then one line per parameter, flushed together. Example:
	 * set("a", "b") sends set, 2, a, b. Reply: "ERROR" plus a description line, or any other line
	 * followed by a count and that many result lines.
	 */
	private String[] sendCommand(String command, String... params) {
		if (!isRunning())
			throw new RuntimeException("Macro not ready.");
		try {
			send(command);
			send(Integer.toString(params.length));
			for (String p : params)
				send(p);
			flushBuffer();
			String reply = receive();
			if (reply.equals("ERROR")) {
				String edesc = receive();
				throw new RuntimeException("MACRO: " + edesc);
			} else {
				int cnt = Integer.parseInt(receive());
				String[] erg = new String[cnt];
				for (int i = 0; i < cnt; i++) {
					erg[i] = receive();
				}
				return erg;
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public void action(String actionName) {
		sendCommand("action", actionName);
	}

	public void set(String key, String value) {
		sendCommand("set", key, value);
	}

	/**
	 * Result lines alternate key and value: for lines x, ACGT, y, GG the map is x to ACGT and y to
	 * GG; a repeated key keeps its last value.
	 */
	public Map<String, String> listMarked(String field) {
		String[] erglines = sendCommand("listmarked", field);
		Map<String, String> erg = new HashMap<>();
		for (int i = 0; i < erglines.length; i += 2) {
			erg.put(erglines[i], erglines[i + 1]);
		}
		return erg;
	}

	public void unmarkAll() {
		sendCommand("unmarkall");
	}

	public void markSpecies(String name) {
		sendCommand("mark", name);
	}

	public void markSpecies(String field, String value) {
		sendCommand("markspecial", field, value);
	}

}
