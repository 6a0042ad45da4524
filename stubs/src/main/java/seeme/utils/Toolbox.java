/* Stand-in for the editor's API: small helpers. */
package seeme.utils;

public final class Toolbox {

	private Toolbox() {
	}

	/** Rethrows a RuntimeException or an Error as it is; returns for anything else. */
	public static void rethrowUnchecked(Throwable aThrowable) {
		if (aThrowable instanceof RuntimeException) {
			throw (RuntimeException) aThrowable;
		}
		if (aThrowable instanceof Error) {
			throw (Error) aThrowable;
		}
	}
}
