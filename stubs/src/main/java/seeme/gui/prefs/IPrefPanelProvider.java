/* Stand-in for the editor's API: the service that brings a page to the preferences dialog. */
package seeme.gui.prefs;

import java.awt.Component;

public interface IPrefPanelProvider {

	String SERVICE_NAME = IPrefPanelProvider.class.getName();

	/** Shows the page; OK saves its settings. */
	void showDialog(Component aParent);
}
