/* Stand-in for the editor's API: a preferences page holds input it cannot save. */
package seeme.gui.prefs;

public class InvalidInputException extends Exception {

	private static final long serialVersionUID = 1L;
}
