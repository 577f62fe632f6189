/*
 * Tests summing and subtracting integer distance matrices, symmetric access by species or index,
 * and conversion to doubles on three species a, b, c. The backing array holds the pairs in the
 * order ab, ac, bc.
 */
package oezy.matrix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

public class DistanzMatrixTest {

	private static DistanzMatrixInt<String> matrix(final int ab, final int ac, final int bc) {
		// Sets ac with the names reversed and bc by index (1, 2), so all three ways of addressing
		// a pair must reach the same cell.
		final DistanzMatrixInt<String> m = new DistanzMatrixInt<>(new String[] { "a", "b", "c" });
		m.setDistanz("a", "b", ab);
		m.setDistanz("c", "a", ac);
		m.setDistanz(1, 2, bc);
		return m;
	}

	@Test
	public void sumsOfMatrices() {
		final DistanzMatrixInt<String> m1 = matrix(1, 0, 1);
		final DistanzMatrixInt<String> m2 = matrix(0, 1, 1);
		final Map<String, DistanzMatrixInt<String>> map = new HashMap<>();
		map.put("E1", m1);
		map.put("E2", m2);
		// m1 is 1,0,1 and m2 is 0,1,1, so their sum is 1,1,2.
		final int[] sum = { 1, 1, 2 };

		// Summing from a map by a set or a list of keys, from a list, or from varargs must give
		// the same result.
		assertArrayEquals(sum, DistanzMatrixInt.addFromMap(map, Set.of("E1", "E2")).getDistanzenAsArray());
		assertArrayEquals(sum, DistanzMatrixInt.addFromMap(map, List.of("E1", "E2")).getDistanzenAsArray());
		assertArrayEquals(sum, DistanzMatrixInt.addFromList(Arrays.asList(m1, m2)).getDistanzenAsArray());
		assertArrayEquals(sum, DistanzMatrixInt.addFromList(m1, m2).getDistanzenAsArray());
		final DistanzMatrixInt<String> plus = DistanzMatrixInt.plus(m1, m2);
		assertArrayEquals(sum, plus.getDistanzenAsArray());
		assertArrayEquals(new int[] { 1, 0, 1 }, DistanzMatrixInt.minus(plus, m2).getDistanzenAsArray());
		// Differences may be negative: 0-1, 1-0, 1-1 gives -1,1,0.
		assertArrayEquals(new int[] { -1, 1, 0 }, DistanzMatrixInt.minus(m2, m1).getDistanzenAsArray());

		// a running sum starts from null with a copy
		final DistanzMatrixInt<String> start = DistanzMatrixInt.plus(null, m1);
		assertNotSame(m1.getDistanzenAsArray(), start.getDistanzenAsArray());
		assertArrayEquals(m1.getDistanzenAsArray(), start.getDistanzenAsArray());

		// Lookups are symmetric: c-b reads the bc cell, and a species to itself is 0.
		assertEquals(2, plus.getDistanz("c", "b"));
		assertEquals(0, plus.getDistanz("b", "b"));
		// The double matrix keeps the values and the species order.
		final DistanzMatrixDouble<String> d = plus.toDoubleMatrix();
		assertEquals(2.0, d.getDistanz("b", "c"), 0);
		assertEquals(1.0, d.getDistanz(2, 0), 0);
		assertEquals(Arrays.asList("a", "b", "c"), d.getObjekte());
	}
}
