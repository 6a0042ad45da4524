/* Stand-in for the editor's API: hands out the editor's context and the plug-ins' contexts. */
package seeme.system;

public final class SeeMeContextFactory {

	private static SeeMeContext theContext;

	private SeeMeContextFactory() {
	}

	public static void setContext(SeeMeContext aContext) {
		theContext = aContext;
	}

	public static SeeMeContext getContext() {
		return theContext;
	}

	/** The context interface of a started plug-in, whose getters return that plug-in's beans. */
	public static <T> T getContext(Class<T> aContextType) {
		return theContext.getPlugInManager().getContext(aContextType);
	}
}
