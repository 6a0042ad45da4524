/* Stand-in for the editor's API: makes a properties page of the given class. */
package seeme.gui.props;

import java.awt.Component;

import javax.swing.JOptionPane;

import seeme.gui.SeeMeModel;

public class PropsPanelFactory implements IPropPanelProvider {

	private final Class<? extends AbstractPropsPanel> itsPanelClass;

	public PropsPanelFactory(Class<? extends AbstractPropsPanel> aPanelClass) {
		itsPanelClass = aPanelClass;
	}

	public boolean showDialog(Component aParent, SeeMeModel aModel) {
		AbstractPropsPanel panel;
		try {
			panel = itsPanelClass.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		if (!panel.changeObservedModel(aModel)) {
			return false;
		}
		JOptionPane.showMessageDialog(aParent, panel, panel.itsTitle, JOptionPane.PLAIN_MESSAGE, panel.itsIcon);
		return true;
	}

	@Override
	public boolean equals(Object aOther) {
		return aOther instanceof PropsPanelFactory && ((PropsPanelFactory) aOther).itsPanelClass == itsPanelClass;
	}

	@Override
	public int hashCode() {
		return itsPanelClass.hashCode();
	}
}
