/*
 * Enumerates every subset of one fixed size of a collection as index combinations in lexicographic
 * order, and returns each as a new HashSet. The iterator is its own Iterable, so it can be walked
 * only once.
 */
package oezy.calmod.finder.helper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * {@link Iterator} ueber Subsets.
 * 
 * 
 * @param <T>
 *            Typ der Elemente des Grundsets
 */
public class SubSetIterator<T> implements Iterator<Set<T>>, Iterable<Set<T>> {

	private final List<T> allObjs;

	private int[] current;

	/**
	 * Iterator ueber Subsets eines Arrays, gleicher T.
	 * 
	 * @param objs
	 *            Das Grundset
	 * @param len
	 *            Groesse der Subsets
	 */
	public SubSetIterator(final Collection<T> objs, final int len) {
		allObjs = new ArrayList<T>(objs);
		// Starts at 0..len-1 and lowers the last index by one, so the first inc() yields 0..len-1.
		// A len of 0 throws here.
		current = new int[len];
		for (int i = 0; i < current.length; i++) {
			current[i] = i;
		}
		current[len - 1] -= 1;
	}

	@Override
	public boolean hasNext() {
		for (int i = 0; i < current.length; i++) {
			// Index i can reach at most size-len+i. For example, with 4 elements and len 2 the
			// iteration ends at [2,3] after six subsets.
			if (current[i] < allObjs.size() + i - current.length) {
				return true;
			}
		}
		return false;
	}

	private void inc() {
		int i;
		for (i = current.length - 1; i >= 0; i--) {
			current[i] += 1;
			if (current[i] <= allObjs.size() + i - current.length) {
				break;
			}
		}
		i += 1;
		for (; i < current.length; i++) {
			current[i] = current[i - 1] + 1;
		}
	}

	@Override
	public Set<T> next() {
		inc();
		final Set<T> erg = new HashSet<T>(current.length);
		for (int i = 0; i < current.length; i++) {
			erg.add(allObjs.get(current[i]));
		}
		return erg;
	}

	@Override
	public void remove() {
		throw new UnsupportedOperationException("Remove not supported!");
	}

	@Override
	public Iterator<Set<T>> iterator() {
		return this;
	}

}
