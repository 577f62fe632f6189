/*
 * Writes two five-leaf trees to a PhyloXML file with TreePersisterPhylXml.persist, the second tree
 * serving as the reference, then parses the file back with the JDK DOM parser. It checks which
 * clades carry a color element. A leaf counts as red when it sits in a subtree that differs from
 * the reference. Leaf names with markup characters must come back unchanged.
 */
package oezy;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import oezy.matrix.tree.AbstractTreeNode;
import oezy.matrix.tree.TreeBlatt;
import oezy.matrix.tree.TreeNode;

public class TreePersisterPhylXmlTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The left child holds leaves a&b and x. The right child holds c and a nested node of d and e,
	 * so swapping c and d changes only the right side.
	 */
	private static AbstractTreeNode<String> tree(final String c, final String d) {
		return new TreeNode<String>(new TreeNode<String>(new TreeBlatt<>("a&b"), new TreeBlatt<>("x"), 2),
				new TreeNode<String>(new TreeBlatt<>(c),
						new TreeNode<String>(new TreeBlatt<>(d), new TreeBlatt<>("e"), 1), 4), 6);
	}

	@Test
	public void subtreesThatDifferFromTheReferenceAreRed() throws Exception {
		final File f = tmp.newFile("tree.xml");
		// newFile creates an empty file, and deleting it leaves just a unique path in the
		// temporary folder for persist to write to.
		f.delete();
		// the same root split; below it, <c> and d change places
		TreePersisterPhylXml.persist(tree("<c>", "d"), tree("d", "<c>"), f.getPath());

		final NodeList clades = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f)
				.getElementsByTagName("clade");
		// Four inner nodes (root, left, right, nested) plus five leaves give nine clade elements.
		assertEquals(9, clades.getLength());
		final Map<String, Boolean> red = new HashMap<>();
		int colored = 0;
		for (int i = 0; i < clades.getLength(); i++) {
			final Element clade = (Element) clades.item(i);
			boolean isRed = false;
			// Only direct children are scanned, because getElementsByTagName would also find the
			// color of a nested clade.
			for (Node n = clade.getFirstChild(); n != null; n = n.getNextSibling()) {
				isRed |= n.getNodeName().equals("color");
			}
			colored += isRed ? 1 : 0;
			// getElementsByTagName searches all descendants, so an empty result marks a leaf
			// clade.
			if (clade.getElementsByTagName("clade").getLength() == 0) {
				// The parser unescapes text, so reading back a&b and <c> shows the writer escaped
				// them.
				red.put(clade.getElementsByTagName("name").item(0).getTextContent(), isRed);
			}
		}
		final Map<String, Boolean> expected = new HashMap<>();
		expected.put("a&b", false);
		expected.put("x", false);
		expected.put("<c>", true);
		expected.put("d", true);
		expected.put("e", true);
		assertEquals(expected, red);
		// The three red leaves account for three of the four, so exactly one inner clade is
		// colored as well.
		assertEquals(4, colored);
	}
}
