/*
 * Tests tree building from distance matrices and the measures on the resulting trees.
 * TreeableMatrix joins clusters by their mean distance, weighted by cluster size, and an optional
 * second matrix decides ties; TreeableMatrixFaster must build the same trees. grow must run before
 * getRoot. The last test builds trees by hand to check depth, branch counts and lengths, and
 * matching of two trees.
 */
package oezy.matrix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

import oezy.matrix.tree.AbstractTreeNode;
import oezy.matrix.tree.TreeBlatt;
import oezy.matrix.tree.TreeNode;

public class TreeableMatrixTest {

	private static DistanzMatrixDouble<String> matrix(final double... d) {
		// Three values make three species (pairs ab, ac, bc); six make four, in the order ab, ac,
		// ad, bc, bd, cd.
		final List<String> names = Arrays.asList("a", "b", "c", "d").subList(0, d.length == 3 ? 3 : 4);
		final DistanzMatrixDouble<String> m = new DistanzMatrixDouble<>(names);
		System.arraycopy(d, 0, m.getDistanzenAsArray(), 0, d.length);
		return m;
	}

	/**
	 * Two trees are the same when their content and depth agree and they match down the full
	 * depth.
	 */
	private static void assertSameTree(final AbstractTreeNode<String> a, final AbstractTreeNode<String> b) {
		assertTrue(a.contentEquals(b));
		assertEquals(a.getDepth(), b.getDepth(), 1e-9);
		assertEquals(a.getDepth(), a.minCorrectDepth(b), 1e-9);
	}

	@Test
	public void upgmaWeighsClustersBySize() {
		// ab 2, cd 4, the four pairs across 10, 12, 14, 16: the clusters join at their mean 13
		final DistanzMatrixDouble<String> m = matrix(2, 10, 12, 14, 16, 4);
		final TreeableMatrix<String> tm = new TreeableMatrix<>(m);
		tm.grow();
		final TreeNode<String> root = (TreeNode<String>) tm.getRoot();
		// ab (2) and cd (4) join first; the root is the mean of all four cross distances,
		// (10+12+14+16)/4 = 13.
		assertEquals(13, root.getAbstand(), 1e-9);
		assertEquals(new HashSet<>(Arrays.asList("a", "b")), new HashSet<>(root.getLinkerAst().getAllElements()));
		assertEquals(2, ((TreeNode<String>) root.getLinkerAst()).getAbstand(), 1e-9);
		assertEquals(4, ((TreeNode<String>) root.getRechterAst()).getAbstand(), 1e-9);

		// the mean does not depend on which of the joined species comes first
		final TreeableMatrix<String> three = new TreeableMatrix<>(matrix(2, 6, 10));
		three.grow();
		assertEquals(8, ((TreeNode<String>) three.getRoot()).getAbstand(), 1e-9);

		final TreeableMatrixFaster<String> fast = new TreeableMatrixFaster<>(m);
		fast.grow();
		assertSameTree(root, fast.getRoot());
		final TreeableMatrixFaster<String> fastThree = new TreeableMatrixFaster<>(matrix(2, 6, 10));
		fastThree.grow();
		assertSameTree(three.getRoot(), fastThree.getRoot());
	}

	@Test
	public void referenceBreaksTies() {
		final DistanzMatrixDouble<String> equal = matrix(1, 1, 1);
		final TreeableMatrix<String> plain = new TreeableMatrix<>(equal);
		plain.grow();
		// With all distances equal the tree keeps the input order.
		assertEquals(Arrays.asList("a", "b", "c"), plain.getRoot().getAllElements());

		// The second matrix has bc at 1, its closest pair, so b and c join first and a ends alone
		// on the left.
		final TreeableMatrix<String> reffed = new TreeableMatrix<>(equal, matrix(5, 6, 1));
		reffed.grow();
		final AbstractTreeNode<String> root = reffed.getRoot();
		assertEquals("a", ((TreeBlatt<String>) root.getLinkerAst()).getData());
		assertEquals(Arrays.asList("b", "c"), root.getRechterAst().getAllElements());

		try {
			// Without grow there is no root, so getRoot must throw.
			new TreeableMatrix<>(equal).getRoot();
			assertTrue("no tree before grow", false);
		} catch (final RuntimeException expected) {
		}
	}

	@Test
	public void treeMeasures() {
		final TreeNode<String> tree = new TreeNode<>(new TreeNode<>(leaf("a"), leaf("b"), 2),
				new TreeNode<>(leaf("c"), leaf("d"), 4), 13);
		// Depth is half the root's distance: 13 / 2 = 6.5.
		assertEquals(6.5, tree.getDepth(), 1e-9);
		assertEquals(6, tree.cntAeste());
		// Six branches: a and b 1 each, ab up to the root 6.5-1 = 5.5, c and d 2 each, cd up 6.5-2
		// = 4.5.
		assertEquals(1 + 1 + 5.5 + 2 + 2 + 4.5, tree.lenAeste(), 1e-9);
		assertEquals(4, tree.cntUnterscheidbareSpezies());

		final TreeNode<String> flipped = new TreeNode<>(new TreeNode<>(leaf("d"), leaf("c"), 4),
				new TreeNode<>(leaf("b"), leaf("a"), 2), 13);
		// contentEquals ignores which side a subtree is on; contentEqualsOrig holds here only
		// after umdrehen has reversed every pair back to a, b, c, d.
		assertTrue(tree.contentEquals(flipped));
		assertEquals(6.5, tree.minCorrectDepth(flipped), 1e-9);
		flipped.umdrehen();
		assertTrue(tree.contentEqualsOrig(flipped));
		assertEquals(Arrays.asList("a", "b", "c", "d"), flipped.getAllElements());

		// the same root split with other pairs below it: only the root and one side match
		final TreeNode<String> inner = new TreeNode<>(new TreeNode<>(leaf("a"), leaf("b"), 2),
				new TreeNode<>(leaf("c"), new TreeNode<>(leaf("d"), leaf("e"), 1), 4), 13);
		final TreeNode<String> other = new TreeNode<>(new TreeNode<>(leaf("a"), leaf("b"), 2),
				new TreeNode<>(leaf("d"), new TreeNode<>(leaf("c"), leaf("e"), 1), 4), 13);
		// Root and the ab side match, but the right subtrees differ at height 4/2 = 2, so the
		// matching depth is 6.5-2 = 4.5.
		assertEquals(4.5, inner.minCorrectDepth(other), 1e-9);
		final TreeNode<String> crossed = new TreeNode<>(new TreeNode<>(leaf("a"), leaf("c"), 2),
				new TreeNode<>(leaf("b"), leaf("d"), 4), 13);
		assertFalse(tree.contentEquals(crossed));
		// The root splits ac|bd against ab|cd, so nothing matches.
		assertEquals(0, tree.minCorrectDepth(crossed), 1e-9);

		// species joined at distance 0 count as one
		final TreeNode<String> same = new TreeNode<>(new TreeNode<>(leaf("a"), leaf("b"), 0), leaf("c"), 4);
		// a and b at distance 0 count as one species, leaving two branches under the root.
		assertEquals(2, same.cntUnterscheidbareSpezies());
		assertEquals(2, same.cntAeste());
	}

	private static TreeBlatt<String> leaf(final String s) {
		return new TreeBlatt<>(s);
	}
}
