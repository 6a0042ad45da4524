/* Stand-in for the editor's API: where a model is stored, a path within one repository. */
package seeme.io;

import java.io.File;

public class SeeMeURL {

	private final String itsRepositoryId;
	private final String itsAbsolutePath;
	private File itsTemplateFile;

	public SeeMeURL(String aRepositoryId, String aAbsolutePath) {
		itsRepositoryId = aRepositoryId;
		itsAbsolutePath = aAbsolutePath;
	}

	public String getRepositoryId() {
		return itsRepositoryId;
	}

	public String getAbsolutePath() {
		return itsAbsolutePath;
	}

	public File getTemplateFile() {
		return itsTemplateFile;
	}

	public void setTemplateFile(File aTemplateFile) {
		itsTemplateFile = aTemplateFile;
	}

	@Override
	public String toString() {
		return itsAbsolutePath;
	}
}
