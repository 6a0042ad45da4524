/* Stand-in for the editor's API: the editor's context, its main frame and plug-in manager. */
package seeme.system;

import java.awt.Frame;

import seeme.system.plugin.PlugInManager;

public class SeeMeContext {

	private final Frame itsSeeMeFrame;
	private final PlugInManager itsPlugInManager;

	public SeeMeContext(Frame aSeeMeFrame, PlugInManager aPlugInManager) {
		itsSeeMeFrame = aSeeMeFrame;
		itsPlugInManager = aPlugInManager;
	}

	public Frame getSeeMeFrame() {
		return itsSeeMeFrame;
	}

	public PlugInManager getPlugInManager() {
		return itsPlugInManager;
	}
}
