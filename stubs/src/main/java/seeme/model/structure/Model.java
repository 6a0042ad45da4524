/* Stand-in for the editor's model: here, just the model's text. */
package seeme.model.structure;

public class Model {

	private String itsText;

	public Model(String aText) {
		itsText = aText;
	}

	public String getText() {
		return itsText;
	}

	public void setText(String aText) {
		itsText = aText;
	}
}
