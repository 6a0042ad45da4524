/* Stand-in for the editor's API: an open document, its model and where it is stored. */
package seeme.gui;

import seeme.io.SeeMeURL;
import seeme.model.structure.Model;

public class SeeMeModel {

	private final Model itsModel;
	private final SeeMeURL itsSeeMeURL;

	/** aSeeMeURL is null for a model that was never saved. */
	public SeeMeModel(Model aModel, SeeMeURL aSeeMeURL) {
		itsModel = aModel;
		itsSeeMeURL = aSeeMeURL;
	}

	public Model getModel() {
		return itsModel;
	}

	public SeeMeURL getSeeMeURL() {
		return itsSeeMeURL;
	}
}
