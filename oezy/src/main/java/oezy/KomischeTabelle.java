/*
 * A JTable in which a right-click first selects the row under the pointer, so an action on the
 * clicked row sees it selected, and the event is then processed as usual.
 */
package oezy;

import java.awt.AWTEvent;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

@SuppressWarnings("serial")
public class KomischeTabelle extends JTable {

	public KomischeTabelle()
	{
		// Enabling mouse events makes processMouseEvent receive them even when no mouse listener
		// is registered.
		enableEvents(AWTEvent.MOUSE_EVENT_MASK);
	}

	// Reassign the selected row on right mouse button click.
	@Override
	protected void processMouseEvent(final MouseEvent e)
	{
		if (SwingUtilities.isRightMouseButton(e))
		{
			final int rowNumber = rowAtPoint(e.getPoint());

			final ListSelectionModel model = getSelectionModel();

			model.setSelectionInterval(rowNumber, rowNumber);
		}

		super.processMouseEvent(e);
	}
}
