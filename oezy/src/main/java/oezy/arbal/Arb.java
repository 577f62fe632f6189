package oezy.arbal;

import java.util.List;
import java.util.Map;

import oezy.arbal.lowlevelaccess.arb.ArbConfiguration;
import oezy.arbal.lowlevelaccess.arb.ArbExecutable;
import oezy.arbal.lowlevelaccess.macro.MacroExecutable;

/**
 * A running ARB with its macro: started for a database, or the ARB that started this program.
 */
public class Arb {

	private final ArbExecutable arb;
	private final MacroExecutable macro;

	public Arb(final ArbConfiguration conf) {
		this.arb = new ArbExecutable(conf);
		this.arb.run();
		this.macro = this.arb.macro();
		try {
			this.macro.run();
		} catch (final RuntimeException e) {
			this.arb.stop();
			throw e;
		}
	}

	/**
	 * @return name and sequence of each marked species
	 */
	public Map<String, String> listMarked() {
		return this.macro.listMarked(this.arb.getConfiguration().getFieldSeq());
	}

	/**
	 * Marks just the given species.
	 */
	public void mark(final List<Species> species) {
		this.macro.unmarkAll();
		for (final Species s : species) {
			this.macro.markSpecies(s.toString());
		}
	}

	public void stop() {
		this.macro.stop();
		this.arb.stop();
	}
}
