package oezy.arbal.lowlevelaccess.filewatcher;

import java.io.File;

public final class FileWatcher {

	private final File file;

	/**
	 * Erstellt einen Dateibeobachter.
	 * 
	 * @param file
	 *            die Datei, die beobachtet werden soll
	 */
	public FileWatcher(File file) {
		this.file = file;
	}

	/**
	 * Wartet bis zu einer bestimmten Zeit, bis eine Datei existiert.
	 * 
	 * @param timeout
	 *            die Zeitspanne, wie lange maximal gewartet werden soll in Millisekunden
	 * @param intervall
	 *            Intervallzeit, in der die Datei geprüft werden soll (in Millisekunden)
	 * @return <em>wahr</em>, wenn die Datei im Timeout erstellt wurde, ansonsten <em>falsch</em>.
	 */
	public boolean exists(int timeout, int intervall) {
		FileWatcherThread thread = new FileWatcherThread(file, intervall);
		thread.start();
		try {
			// Waits at most timeout ms, then ends the polling; a timeout of 0 waits until the file
			// appears. An interrupt of the caller returns what was found so far.
			thread.join(timeout);
			thread.interrupt();
		} catch (InterruptedException e) {
		}
		return thread.isFound();
	}
}
