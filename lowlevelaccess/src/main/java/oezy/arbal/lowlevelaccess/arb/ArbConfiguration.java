package oezy.arbal.lowlevelaccess.arb;

import java.io.File;

/**
 * Holds the paths for one Arb installation; the bin and lib directories and the executable are
 * derived from arbHome on every call.
 */
public final class ArbConfiguration {

	private static final String BINDIR = "bin";
	private static final String LIBDIR = "lib";
	private static final String APP = "arb_ntree";
	private String fieldSeq;

	private String arbHome;
	private String database;

	/**
	 * 
	 * @param arbHome
	 *            das Verzeichnis, in dem Arb installiert ist. Ein abschließender Pfadtrenner wird entfernt.
	 * @param database
	 *            die zu verwendende Datenbank.
	 * @param fieldSeq
	 *            das Sequenz-Feld.
	 */
	public ArbConfiguration(String arbHome, String database, String fieldSeq) {
		// Only one trailing separator is removed: "/usr/share/arb//" becomes "/usr/share/arb/". A
		// null arbHome throws NullPointerException here.
		if (arbHome.endsWith(File.separator)) {
			arbHome = arbHome.substring(0, arbHome.length() - 1);
		}
		this.arbHome = arbHome;
		this.database = database;
		this.fieldSeq = fieldSeq;
	}

	/**
	 * 
	 * @return das ARB-Home. Beispiel: <code>/usr/share/arb/</code>
	 */
	public String getArbHome() {
		return arbHome;
	}

	/**
	 * 
	 * @param arbHome
	 *            das zu verwendende ARB-Home. Beispiel: <code>/usr/share/arb/</code>
	 */
	public void setArbHome(String arbHome) {
		// Unlike the constructor, no trailing separator is stripped, so "/x/" yields the bin
		// directory "/x//bin".
		this.arbHome = arbHome;
	}

	/**
	 * 
	 * @return der Dateiname der zu verwendenden Datenbank.
	 */
	public String getDatabase() {
		return database;
	}

	/**
	 * 
	 * @param database
	 *            der zu verwendende Dateiname der zu verwendenden Datenbank.
	 */
	public void setDatabase(String database) {
		this.database = database;
	}

	/**
	 * 
	 * @return das Verzeichnis, wo die Hauptprogramme liegen. Standard-Unterverzeichnis in der ARB-Home.
	 */
	public String getBinDir() {
		return arbHome + File.separator + BINDIR;
	}

	/**
	 * 
	 * @return das Verzeichnis, wo die Bibliotheken liegen. Standard-Unterverzeichnis in der ARB-Home.
	 */
	public String getLibDir() {
		return arbHome + File.separator + LIBDIR;
	}

	/**
	 * 
	 * @return der Pfad zur ausführbaren Datei von ARB.
	 */
	public String getArbExecutable() {
		// Example: arbHome "/usr/share/arb" gives "/usr/share/arb/bin/arb_ntree".
		return (getBinDir() + File.separator + APP);
	}

	public String getFieldSeq() {
		return fieldSeq;
	}
	
	/**
	 * 
	 * @param fieldSeq das Sequenz-Feld.
	 */
	public void setFieldSeq(String fieldSeq) {
		this.fieldSeq = fieldSeq;
	}
}
