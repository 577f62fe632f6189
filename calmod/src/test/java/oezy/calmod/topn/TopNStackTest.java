/*
 * Tests the kept-results containers with sets of enzyme names as keys: TopNStack keeps at most N
 * ratings, listed worst first, for either rating direction, and a TopStack with a
 * MyWarSchonCallback drops sets already in its list.
 */
package oezy.calmod.topn;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.Test;

import oezy.calmod.finder.helper.MyWarSchonCallback;
import oezy.calmod.rating.helper.RatingType;
import oezy.calmod.topn.helper.Entry;
import oezy.matrix.DistanzMatrixInt;
import oezy.matrix.Rated;

public class TopNStackTest {

	private static Entry<Set<String>, DistanzMatrixInt<String>> set(final String... enzymes) {
		// The value stays null; Entry compares and hashes by key only, so these tests never need a
		// matrix.
		return new Entry<>(Set.of(enzymes), null);
	}

	private static List<Set<String>> keys(final TopStack<Entry<Set<String>, DistanzMatrixInt<String>>> s) {
		final List<Set<String>> l = new ArrayList<>();
		for (final Rated<Entry<Set<String>, DistanzMatrixInt<String>>> r : s.getItems()) {
			l.add(r.getObj().getK());
		}
		return l;
	}

	@Test
	public void keepsTheBestWorstFirst() {
		final TopNStack<Entry<Set<String>, DistanzMatrixInt<String>>> top = new TopNStack<>(RatingType.MaximumBest, 2);
		top.setCheckContains(true);
		top.add(set("A"), 0.5);
		// A NaN rating is not kept.
		top.add(set("B"), Double.NaN);
		top.add(set("C"), 0.9);
		top.add(set("D"), 0.5); // ties with the worst kept
		top.add(set("C"), 0.9); // the same set found again
		// Worst first: A at 0.5, then C at 0.9; D lost the tie and the second C was refused as a
		// duplicate.
		assertEquals(List.of(Set.of("A"), Set.of("C")), keys(top));
		top.add(set("E"), 0.7);
		// E at 0.7 pushes out the worst kept entry, A.
		assertEquals(List.of(Set.of("E"), Set.of("C")), keys(top));
		assertEquals(0.9, top.takeBest().getRating(), 0);
		// takeBest removed C, leaving E at 0.7 as the best.
		assertEquals(0.7, top.getBestRating(), 0);

		final TopNStack<Entry<Set<String>, DistanzMatrixInt<String>>> min = new TopNStack<>(RatingType.MinimumBest, 2);
		min.add(set("A"), 0.5);
		min.add(set("B"), 0.1);
		min.add(set("C"), 0.9);
		min.add(set("D"), Double.NaN);
		// Under MinimumBest the two lowest stay, worst first: A 0.5 before B 0.1; C 0.9 and the
		// NaN are dropped.
		assertEquals(List.of(Set.of("A"), Set.of("B")), keys(min));
	}

	@Test
	public void callbackDropsSetsSeenBefore() {
		final List<Set<String>> seen = new ArrayList<>();
		seen.add(Set.of("A", "B"));
		final TopStack<Entry<Set<String>, DistanzMatrixInt<String>>> s = new TopStack<>(RatingType.MaximumBest);
		s.setCallback(new MyWarSchonCallback<String, String>(seen));
		// Set equality ignores order, so {B, A} matches the seen {A, B} and is dropped.
		s.add(set("B", "A"), 1.0);
		s.add(set("A"), 0.2);
		assertEquals(List.of(Set.of("A")), keys(s));
	}
}
