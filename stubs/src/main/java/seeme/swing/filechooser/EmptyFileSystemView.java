/* Stand-in for the editor's API: a file system view that lists nothing. */
package seeme.swing.filechooser;

import java.io.File;
import java.io.IOException;

import javax.swing.filechooser.FileSystemView;

public class EmptyFileSystemView extends FileSystemView {

	@Override
	public File createNewFolder(File aContainingDir) throws IOException {
		throw new IOException("No folders can be made here.");
	}

	@Override
	public File[] getFiles(File aDir, boolean aUseFileHiding) {
		return new File[0];
	}
}
