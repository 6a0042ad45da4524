/* Stand-in for the editor's plug-in API: a plug-in failed to start or stop. */
package seeme.plugin;

public class PlugInException extends Exception {

	private static final long serialVersionUID = 1L;

	public PlugInException(Throwable aCause) {
		super(aCause);
	}
}
