package oezy;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

import oezy.trfcri.enzyme.Enzyme;
import oezy.trfcri.enzyme.EnzymeNameComparator;

/**
 * class with several static utility methods. 
 *
 */
public class Utils {
	
	/**
	 * convert set content to a string
	 * @param s set with enzymes
	 * @return string with names of enzymes, outputted as list
	 */
	public static String setToString(Set<Enzyme> s)
	{
		String erg="";
		List<Enzyme> k = new ArrayList<Enzyme>(s);
		// Sorting by name makes the output order independent of the set's iteration order.
		Collections.sort(k,new EnzymeNameComparator());
		for(Enzyme e:k)
		{
			// Every name gets a trailing comma; an empty set yields an empty string.
			erg+=e.getName()+",";
		}
		return erg;
	}
	
	/**
	 * input dialog to retrieve filename for saving 
	 * @param desc file extension description
	 * @param ext file extension (without dot!)
	 * @param thisref component as reference for parent window
	 * @return filename, or null if cancelled
	 */
	public static String inputFilename(String desc, String ext, Component thisref)
	{
		JFileChooser chooser=new JFileChooser();
		
		chooser.setFileFilter(new FileNameExtensionFilter(desc,ext));
		  int result=chooser.showSaveDialog(thisref);
		  if (result!=JFileChooser.APPROVE_OPTION)
			  return null;
		  String n=chooser.getSelectedFile().getPath();
		  // An extension is appended only if no dot follows the last separator. For example,
		  // "/tmp/a.b/tree" becomes "/tmp/a.b/tree.xml" when ext is "xml".
		  if (n.lastIndexOf(".")<n.lastIndexOf(File.separator))
			  n+="."+ext;
		  if (new File(n).exists())
		  {
			  // Only an explicit Yes deletes the existing file; No or closing the dialog cancels.
			  if (JOptionPane.showConfirmDialog(thisref,ResultsFrame.resultsFrame.getString("DATEI EXISTIERT. ÜBERSCHREIBEN?"),ResultsFrame.resultsFrame.getString("DATEI EXISTIERT"),JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE)!=JOptionPane.YES_OPTION)
			  {
				  JOptionPane.showMessageDialog(thisref,ResultsFrame.resultsFrame.getString("SPEICHERN ABGEBROCHEN."));
				  return null;
			  }
			  else
				  new File(n).delete();
		  }
		  return n;
	}
}
