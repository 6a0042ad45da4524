/* Stand-in for the editor's API: makes a preferences page of the given class. */
package seeme.gui.prefs;

import java.awt.Component;

import javax.swing.JOptionPane;

public class PrefPanelFactory implements IPrefPanelProvider {

	private final Class<? extends AbstractPrefPanel> itsPanelClass;

	public PrefPanelFactory(Class<? extends AbstractPrefPanel> aPanelClass) {
		itsPanelClass = aPanelClass;
	}

	public void showDialog(Component aParent) {
		AbstractPrefPanel panel;
		try {
			panel = itsPanelClass.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		panel.init();
		if (JOptionPane.showConfirmDialog(aParent, panel, panel.title, JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.PLAIN_MESSAGE, panel.icon) == JOptionPane.OK_OPTION) {
			try {
				panel.saveSettings();
			} catch (InvalidInputException e) {
				JOptionPane.showMessageDialog(aParent, "Invalid input: " + e.getMessage());
			}
		}
	}

	@Override
	public boolean equals(Object aOther) {
		return aOther instanceof PrefPanelFactory && ((PrefPanelFactory) aOther).itsPanelClass == itsPanelClass;
	}

	@Override
	public int hashCode() {
		return itsPanelClass.hashCode();
	}
}
