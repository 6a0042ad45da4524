/* Stand-in for the editor's API: a page of a model's properties dialog. */
package seeme.gui.props;

import javax.swing.Icon;
import javax.swing.JPanel;

import seeme.gui.SeeMeModel;

public abstract class AbstractPropsPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	protected String itsTitle;
	protected Icon itsIcon;

	/** Decides whether the page shows for that model. */
	protected abstract boolean changeObservedModel(SeeMeModel aModel);

	public abstract String getID();
}
