/* Stand-in for the editor's messages: a yes/no question on the main frame. */
package seeme.gui;

import javax.swing.JOptionPane;

import seeme.system.SeeMeContextFactory;

public final class SeeMeMessage {

	private SeeMeMessage() {
	}

	public static boolean getConfirm(String aQuestion) {
		return JOptionPane.showConfirmDialog(SeeMeContextFactory.getContext().getSeeMeFrame(), aQuestion, "SeeMe",
				JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
	}
}
