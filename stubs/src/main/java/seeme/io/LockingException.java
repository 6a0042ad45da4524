/* Stand-in for the editor's API: a resource could not be locked. */
package seeme.io;

public class LockingException extends Exception {

	private static final long serialVersionUID = 1L;

	public LockingException(String aMessage) {
		super(aMessage);
	}
}
