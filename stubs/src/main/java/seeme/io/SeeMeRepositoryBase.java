/* Stand-in for the editor's API: what repositories share. Repositories are equal when their ids are. */
package seeme.io;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JPanel;

public abstract class SeeMeRepositoryBase implements ISeeMeRepository {

	/** Refuses a null URL and one of another repository. */
	protected void validate(SeeMeURL aSeeMeUrl) {
		if (aSeeMeUrl == null || !getId().equals(aSeeMeUrl.getRepositoryId())) {
			throw new IllegalArgumentException("Not a URL of " + getId() + ": " + aSeeMeUrl);
		}
	}

	public String getShorterName(String absolutePath) {
		return getShorterName(absolutePath, File.separatorChar);
	}

	/** The last segment of the path. */
	public String getShorterName(String absolutePath, char separator) {
		return absolutePath.substring(absolutePath.lastIndexOf(separator) + 1);
	}

	public void moveIn(JFileChooser fileChooser, JPanel accessoryPanel) {
	}

	@Override
	public boolean equals(Object aOther) {
		return aOther instanceof ISeeMeRepository && getId().equals(((ISeeMeRepository) aOther).getId());
	}

	@Override
	public int hashCode() {
		return getId().hashCode();
	}
}
