/*
 * Rejects candidate entries whose enzyme set already appears in a list the caller owns and keeps
 * filling, so a search can skip sets it has already expanded.
 */
package oezy.calmod.finder.helper;

import java.util.List;
import java.util.Set;

import oezy.calmod.topn.helper.Callback;
import oezy.calmod.topn.helper.Entry;
import oezy.matrix.DistanzMatrixInt;

/**
 * {@link Callback} Implementation zum erkennen von TopN Sets, die schonmal aufgetaucht sind
 * 
 * 
 */
public class MyWarSchonCallback<Enzyme, Species> implements
		Callback<Entry<Set<Enzyme>, DistanzMatrixInt<Species>>> {

	private List<Set<Enzyme>> warschon;

	public MyWarSchonCallback(final List<Set<Enzyme>> warschon) {
		this.warschon = warschon;
	}

	@Override
	public boolean isAcceptable(final Entry<Set<Enzyme>, DistanzMatrixInt<Species>> e) {
		// The match uses equals, found by a linear scan of the list.
		return !warschon.contains(e.getK());
	}

}
