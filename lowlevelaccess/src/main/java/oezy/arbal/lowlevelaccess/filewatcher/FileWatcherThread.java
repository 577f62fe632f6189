/*
 * Polls whether a file exists, sleeping the given interval between checks, and stops once the file
 * exists or the thread is interrupted; isFound reports the result of the last check.
 */
package oezy.arbal.lowlevelaccess.filewatcher;

import java.io.File;

final class FileWatcherThread extends Thread {

	private File file;
	private boolean found;
	private int intervall;

	public FileWatcherThread(File file, int intervall) {
		this.file = file;
		this.intervall = intervall;
		found = false;
	}

	@Override
	public void run() {
		while (!isInterrupted() && !(found = file.exists())) {
			try {
				sleep(intervall);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	public boolean isFound() {
		return found;
	}

	public File getFile() {
		return file;
	}

}
