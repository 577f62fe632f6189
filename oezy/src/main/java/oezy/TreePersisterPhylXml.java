/*
 * Serializes a binary tree into a phyloXML document and writes it to a file as UTF-8. persist
 * wraps the output of the recursive buildpart in the phyloxml and phylogeny elements. buildpart
 * emits one clade per node: a name for leaves and a branch length for every non-root node. It
 * walks a reference tree in parallel, pairing children directly or crosswise, and colors red any
 * subtree that matches in neither way.
 */
package oezy;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import oezy.matrix.tree.AbstractTreeNode;
import oezy.matrix.tree.TreeBlatt;
import oezy.matrix.tree.TreeNode;

/**
 * Persister for Phyloxml-format.
 * 
 *
 */
public class TreePersisterPhylXml
{
    /**
     * write tree to file.
     * 
     * @param knoten1 tree to persist
     * @param origbaum reference tree; subtrees differing from it are colored red
     * @param fn filename
     * @throws IOException on i/o error
     */
    public static void persist(final AbstractTreeNode knoten1, final AbstractTreeNode origbaum, final String fn)
	    throws IOException
    {
	final StringBuilder erg = new StringBuilder();
	erg.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
	erg
		.append(
			"<phyloxml xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"http://www.phyloxml.org http://www.phyloxml.org/1.10/phyloxml.xsd\" xmlns=\"http://www.phyloxml.org\">");
	erg.append("<phylogeny rooted=\"false\">");
	// Starts with ignore false so the root itself is compared against the reference tree.
	buildpart(knoten1, origbaum, erg, false);
	erg.append("</phylogeny></phyloxml>");
	final File f = new File(fn);
	if (f.exists())
	{
	    f.delete();
	}
	try (final FileWriter fw = new FileWriter(f, StandardCharsets.UTF_8))
	{
	    fw.append(erg);
	}
    }

    private static void buildpart(final AbstractTreeNode knoten, final AbstractTreeNode abs, final StringBuilder sb,
	    boolean ignore)
    {
	sb.append("<clade>");
	if (knoten instanceof TreeBlatt)
	{
	    sb.append("<name>");
	    sb.append(escapeXml(String.valueOf(((TreeBlatt) knoten).getData())));
	    sb.append("</name>");
	}
	// The root has no parent, so it is the only clade without a branch_length.
	if (knoten.getParent() != null)
	{
	    sb.append("<branch_length>");
	    sb.append(knoten.getArmLen());
	    sb.append("</branch_length>");
	}
	if (ignore)
	{
	    sb.append("<color><red>255</red><green>0</green><blue>0</blue></color>");
	}
	if (knoten instanceof TreeNode)
	{
	    // once a subtree differs from the reference, all its descendants are marked
	    AbstractTreeNode lref = null;
	    AbstractTreeNode rref = null;
	    if (!ignore)
	    {
		// A crosswise match swaps the reference children, so each child is still compared with its
		// counterpart.
		if (knoten.contentEqualsOrig(abs))
		{
		    lref = ((TreeNode) abs).getLinkerAst();
		    rref = ((TreeNode) abs).getRechterAst();
		}
		else if (knoten.contentEqualsCross(abs))
		{
		    rref = ((TreeNode) abs).getLinkerAst();
		    lref = ((TreeNode) abs).getRechterAst();
		}
		else
		{
		    // lref and rref stay null here, which is harmless because descendants with ignore set
		    // never read their reference node.
		    ignore = true;
		}
	    }
	    buildpart(((TreeNode) knoten).getLinkerAst(), lref, sb, ignore);
	    buildpart(((TreeNode) knoten).getRechterAst(), rref, sb, ignore);
	}
	sb.append("</clade>");
    }

    private static String escapeXml(final String s)
    {
	// The ampersand is replaced first, so the entities added by the later replacements are not
	// escaped twice.
	return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

}
