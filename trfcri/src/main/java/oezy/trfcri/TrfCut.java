/*
 * Finds where an enzyme's recognition pattern first occurs inside a primer-bounded window of one
 * aligned sequence, and measures up to that cut. The constructor stores and validates the
 * positions. Both public methods take a window, reversing it and the pattern for R, then strip '-'
 * and map U to T. They turn the pattern into a regex with toRegex and count up to the match start
 * plus the cutoff, or over the whole window when nothing matches.
 */
package oezy.trfcri;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oezy.trfcri.enzyme.Enzyme;

/**
 * The four given positions are 1 based.
 */

public class TrfCut {
	/**
	 * Supplies the recognition pattern and the cutoff offset used to place the cut.
	 */
	private final Enzyme enz;
	private final int posPrimerF1;
	private final int posPrimerR1;
	private final int posPrimerF2;
	private final int posPrimerR2;

	private final int lengthPrimerF;
	private final int lengthPrimerR;
	private final int posFirstBaseAfterPrimerF;
	private final int posLastBaseBeforePrimerR;

	/**
	 * Decides which window, pattern direction, cutoff and primer length every computation uses.
	 */
	private final PrimerType pt;

	public TrfCut(Enzyme enz, int posPrimerF1, int posPrimerF2,
			int posPrimerR1, int posPrimerR2, int lengthPrimerF,
			int lengthPrimerR, int posFirstBaseAfterPrimerF,
			int posLastBaseBeforePrimerR, PrimerType pt) {
		this.enz = enz;
		this.posPrimerF1 = posPrimerF1;
		this.posPrimerR1 = posPrimerR1;
		this.posPrimerF2 = posPrimerF2;
		this.posPrimerR2 = posPrimerR2;
		this.lengthPrimerF = lengthPrimerF;
		this.lengthPrimerR = lengthPrimerR;
		this.posFirstBaseAfterPrimerF = posFirstBaseAfterPrimerF;
		this.posLastBaseBeforePrimerR = posLastBaseBeforePrimerR;
		this.pt = pt;
		parameterCheck();
	}

	private void parameterCheck() {
		// Zero passes this check; only negative positions are rejected.
		if (!(posPrimerF1 >= 0 && posPrimerR1 >= 0 && posPrimerF2 >= 0 && posPrimerR2 >= 0)) {
			throw new RuntimeException(
					"Primer positions have to be positive numbers.");
		}
		// Together with the next check this enforces F1 < F2 < R1 < R2; for example 10, 30, 200,
		// 220 passes.
		if (!(posPrimerF1 < posPrimerF2 && posPrimerR1 < posPrimerR2)) {
			throw new RuntimeException(
					"Primer positions have to in correct order.");
		}
		if (!(posPrimerR1 > posPrimerF2)) {
			throw new RuntimeException(
					"Reverse primer has to be after forward primer.");
		}
		if (!(lengthPrimerF >= 0 && lengthPrimerR >= 0)) {
			throw new RuntimeException(
					"Primer length has to be greater than 0.");
		}
		// For F, this value is the 1-based inclusive start of the window that getSeqGaps scans.
		if (!(posFirstBaseAfterPrimerF >= posPrimerF2)) {
			throw new RuntimeException(
					"First base after primer has to be after primer.");
		}
		// For R, this value is the inclusive end of the window that getSeqGaps scans before
		// reversing it.
		if (!(posLastBaseBeforePrimerR <= posPrimerR1)) {
			throw new RuntimeException(
					"Last base before primer has to be before primer.");
		}

	}

	private String getPattern() {
		String orig = enz.getPattern();
		if (pt == PrimerType.F) {
			return orig;
		} else {
			// The reversed pattern matches in the reversed window that R cuts read.
			StringBuilder erg = new StringBuilder(orig);
			erg.reverse();
			return erg.toString();
		}
	}

	private int getCutOff() {
		if (pt == PrimerType.F) {
			return enz.getCutoff();
		} else {
			// For R, the cutoff is measured from the pattern's other end: with a pattern length of
			// 6 and a cutoff of 1, the offset is 5.
			return enz.getPattern().length() - enz.getCutoff();
		}
	}

	private int includedPrimer() {
		if (pt == PrimerType.F) {
			return lengthPrimerF;
		} else {
			return lengthPrimerR;
		}

	}

	/**
	 * Schreibt ein Enzym-Pattern als Regex um. Basenabkürzungen werden in
	 * Zeichenklassen umgewandelt.
	 * 
	 * @param p
	 *            String, der das Enzym-Pattern beinhaltet.
	 * @return kompiliertes Regex-Pattern.
	 */
	public static Pattern toRegex(String p) {
		StringBuilder erg = new StringBuilder();
		// Any character not listed below is dropped, including lowercase letters and '.'.
		for (char c : p.toCharArray()) {
			switch (c) {
			case 'R':
				erg.append("[AG]");
				break;
			case 'Y':
				erg.append("[CT]");
				break;
			case 'B':
				erg.append("[CGT]");
				break;
			case 'V':
				erg.append("[ACG]");
				break;
			case 'D':
				erg.append("[AGT]");
				break;
			case 'H':
				erg.append("[ACT]");
				break;
			case 'M':
				erg.append("[AC]");
				break;
			case 'K':
				erg.append("[GT]");
				break;
			case 'S':
				erg.append("[CG]");
				break;
			case 'W':
				erg.append("[AT]");
				break;
			case 'N':
				erg.append("[ACGT]");
				break;
			case 'A':
			case 'C':
			case 'G':
			case 'T':
				erg.append(c);
				break;
			default:
				break;

			}
		}
		return Pattern.compile(erg.toString());

	}

	private String reverse(String s) {
		return new StringBuilder(s).reverse().toString();
	}

	/**
	 * Computes the fragment length after cutting with the enzyme, without
	 * '.' gaps and including the primer length.
	 */
	public int getFragmentLength(String seq) {

		if (pt == PrimerType.F) {
			// Starting at index posPrimerF2 means the window begins on the 1-based base just after
			// posPrimerF2 and runs through posPrimerR2.
			seq = seq.substring(posPrimerF2, posPrimerR2);
		} else {
			// Covers 1-based posPrimerF1 to posPrimerR1 - 1, reversed so it reads from the reverse
			// primer toward the forward one.
			seq = reverse(seq.substring(posPrimerF1 - 1, posPrimerR1 - 1));
		}
		// Bindestriche loeschen, U durch T ersetzen
		seq = seq.replaceAll("[-]", "").toUpperCase().replaceAll("U", "T");
		// The regex is rebuilt on every call.
		Pattern pat = toRegex(getPattern());
		Matcher m = pat.matcher(seq);
		int len;
		if (m.find()) {
			// If the match starts at index 4 and the cutoff is 1, the cut falls after 5
			// characters.
			len = m.start() + getCutOff();
		} else {
			len = seq.length();
		}
		int cntGaps = 0;
		for (int i = 0; i < len; i++) {
			if (seq.charAt(i) == '.') {
				cntGaps++;
			}
		}
		// Continuing the example: with one '.' in those 5 characters and a primer length of 20,
		// the result is 5 - 1 + 20 = 24.
		return len - cntGaps + includedPrimer();
	}

	/**
	 * Counts the alignment gaps ('.' and ':') up to the cut position.
	 * 
	 * @param seq
	 *            a sequence of a multiple sequence alignment.
	 * @return number of gaps up to the cut position.
	 */
	public int getSeqGaps(String seq) {

		if (pt == PrimerType.F) {
			seq = seq.substring(posFirstBaseAfterPrimerF-1, posPrimerR2);
		} else {
			seq = reverse(seq.substring(posPrimerF1 - 1, posLastBaseBeforePrimerR));
		}
		// Bindestriche loeschen, U durch T ersetzen
		seq = seq.replaceAll("[-]", "").toUpperCase().replaceAll("U", "T");
		Pattern pat = toRegex(getPattern());
		Matcher m = pat.matcher(seq);
		int len;
		if (m.find()) {
			len = m.start() + getCutOff();
		} else {
			len = seq.length();
		}
		int seqgaps = 0;
		for (int i = 0; i < len; i++) {
			// Unlike getFragmentLength, this also counts ':' and adds no primer length.
			if (seq.charAt(i) == '.' || seq.charAt(i) == ':') {
				seqgaps++;
			}
		}
		return seqgaps;
	}

	public Enzyme getEnz() {
		return enz;
	}
}
