/* Stand-in for the editor's API: a page of the preferences dialog. */
package seeme.gui.prefs;

import javax.swing.Icon;
import javax.swing.JPanel;

public abstract class AbstractPrefPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	public enum Exitcode {
		OK, SKIP
	}

	protected String title;
	protected Icon icon;

	/** Called before the page is first shown. */
	protected abstract void init();

	public abstract String getID();

	protected abstract Exitcode saveSettings() throws InvalidInputException;
}
