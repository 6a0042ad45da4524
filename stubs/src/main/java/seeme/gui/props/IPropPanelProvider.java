/* Stand-in for the editor's API: the service that brings a page to a model's properties dialog. */
package seeme.gui.props;

import java.awt.Component;

import seeme.gui.SeeMeModel;

public interface IPropPanelProvider {

	String SERVICE_NAME = IPropPanelProvider.class.getName();

	/** Shows the page if it observes that model; says whether it did. */
	boolean showDialog(Component aParent, SeeMeModel aModel);
}
