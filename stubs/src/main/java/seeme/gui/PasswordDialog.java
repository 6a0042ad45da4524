/* Stand-in for the editor's password dialog: asks for a user name and a password. */
package seeme.gui;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class PasswordDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private final JTextField itsUsername = new JTextField(20);
	private final JPasswordField itsPassword = new JPasswordField(20);
	private int itsButton;

	public PasswordDialog(Frame aParent, String aTitle) {
		super(aParent, aTitle, true);
		JPanel fields = new JPanel(new GridLayout(2, 2));
		fields.add(new JLabel("User name:"));
		fields.add(itsUsername);
		fields.add(new JLabel("Password:"));
		fields.add(itsPassword);
		JButton ok = new JButton("OK");
		ok.addActionListener(e -> close(1));
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(e -> close(0));
		JPanel buttons = new JPanel();
		buttons.add(ok);
		buttons.add(cancel);
		add(fields, BorderLayout.CENTER);
		add(buttons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(ok);
		pack();
		setLocationRelativeTo(aParent);
	}

	private void close(int aButton) {
		itsButton = aButton;
		dispose();
	}

	/** 1 after OK, 0 otherwise. */
	public int getButton() {
		return itsButton;
	}

	public String getUsername() {
		return itsUsername.getText();
	}

	public void setUsername(String aUsername) {
		itsUsername.setText(aUsername);
	}

	public String getPassword() {
		return new String(itsPassword.getPassword());
	}

	public void setPassword(String aPassword) {
		itsPassword.setText(aPassword);
	}
}
