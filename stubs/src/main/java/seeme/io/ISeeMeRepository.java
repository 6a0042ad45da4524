/* Stand-in for the editor's API: a place that models are opened from and saved to. */
package seeme.io;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.swing.JFileChooser;
import javax.swing.JPanel;

import seeme.model.structure.Model;

public interface ISeeMeRepository {

	String SERVICE_NAME = ISeeMeRepository.class.getName();

	String getId();

	String getShorterName(String absolutePath);

	String getName();

	String getDescription();

	boolean mightOpen(String absolutePath);

	void closeModel(SeeMeURL seeMeUrl) throws IOException;

	Model openModel(SeeMeURL seeMeUrl, String format) throws IOException;

	SeeMeURL saveModel(SeeMeURL seeMeUrl, Model model, String format) throws IOException;

	InputStream createInputStream(SeeMeURL seeMeUrl) throws IOException;

	OutputStream createOutputStream(SeeMeURL seeMeUrl, String contentType) throws IOException;

	String lockResource(SeeMeURL seeMeUrl) throws IOException, LockingException;

	void unlockResource(SeeMeURL seeMeUrl) throws IOException, LockingException;

	File newFile(SeeMeURL seeMeUrl, File neighborFile) throws IOException;

	/** Prepares the open and save chooser for this repository. */
	void moveIn(JFileChooser fileChooser, JPanel accessoryPanel);
}
