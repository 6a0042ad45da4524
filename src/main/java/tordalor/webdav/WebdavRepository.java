/*
 * Implements a repository over WebDAV servers by handing each model, stream and lock operation for
 * a SeeMeURL to a shared WebdavManager, after checking the URL with the inherited validate.
 * Opening a model first builds a synced WebdavFile for the URL through newFile and attaches it as
 * the URL's template file. Later client creation for that URL through WebdavUtils.createHttpClient
 * can then reuse that file's HttpClient. In a file chooser it swaps in empty views and adds a
 * WebdavFileSystemPanel that browses the server through this repository.
 */
package tordalor.webdav;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import javax.swing.JFileChooser;
import javax.swing.JPanel;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.auth.CredentialsProvider;
import org.apache.jackrabbit.webdav.DavException;
import org.apache.log4j.Logger;

import plugins.WebdavSupport;

import seeme.gui.SeeMeResourceGrabber;
import seeme.io.LockingException;
import seeme.io.SeeMeRepositoryBase;
import seeme.io.SeeMeURL;
import seeme.model.structure.Model;
import seeme.swing.filechooser.EmptyFileSystemView;
import seeme.swing.filechooser.EmptyFileView;

public class WebdavRepository extends SeeMeRepositoryBase {
	private static final Logger LOGGER = Logger.getLogger(WebdavRepository.class);

	public static final String ID = WebdavRepository.class.getName();

	private final WebdavManager itsWebdavManager;

	public WebdavRepository(WebdavManager aWebdavManager) {
		itsWebdavManager = aWebdavManager;
	}

	public String getId() {
		return ID;
	}

	@Override
	public String getShorterName(String absolutePath) {
		return getShorterName(absolutePath, '/');
	}

	public String getName() {
		return SeeMeResourceGrabber.getText(WebdavSupport.class, "repository.name");
	}

	public String getDescription() {
		return SeeMeResourceGrabber.getText(WebdavSupport.class, "repository.description");
	}

	public boolean mightOpen(String absolutePath) {
		return absolutePath.toLowerCase().startsWith("http");
	}

	public void closeModel(SeeMeURL seeMeUrl) throws IOException, IllegalArgumentException {
		validate(seeMeUrl);
		itsWebdavManager.closeModel(seeMeUrl);
	}

	public Model openModel(SeeMeURL aSeeMeUrl, String aFormat) throws IOException, IllegalArgumentException,
			FileNotFoundException {
		validate(aSeeMeUrl);
		// The file is built before setTemplateFile, so newFile still sees any earlier WebdavFile
		// template on the URL and may reuse its client; the fresh WebdavFile then replaces that
		// template.
		File file = newFile(aSeeMeUrl, null);
		aSeeMeUrl.setTemplateFile(file);
		return itsWebdavManager.openModel(aSeeMeUrl);
	}

	public SeeMeURL saveModel(SeeMeURL aSeeMeUrl, Model aModel, String aFormat) throws IOException,
			IllegalArgumentException {
		validate(aSeeMeUrl);
		itsWebdavManager.saveModel(aSeeMeUrl, aModel);
		return aSeeMeUrl;
	}

	public InputStream createInputStream(SeeMeURL seeMeUrl) throws IOException, IllegalArgumentException,
			FileNotFoundException {
		validate(seeMeUrl);
		return itsWebdavManager.createInputStream(seeMeUrl);
	}

	public OutputStream createOutputStream(SeeMeURL seeMeUrl, String contentType) throws IOException,
			IllegalArgumentException {
		validate(seeMeUrl);
		return itsWebdavManager.createOutputStream(seeMeUrl, contentType);
	}

	public String lockResource(SeeMeURL seeMeUrl) throws IOException, LockingException {
		validate(seeMeUrl);
		return itsWebdavManager.lockResource(seeMeUrl);
	}

	public void unlockResource(SeeMeURL seeMeUrl) throws IOException, LockingException,
			IllegalArgumentException {
		validate(seeMeUrl);
		itsWebdavManager.unlockResource(seeMeUrl);
	}

	public File newFile(SeeMeURL seeMeUrl, File aNeighborFile) throws IOException, IllegalArgumentException {
		validate(seeMeUrl);
		try {
			URL url = new URL(seeMeUrl.getAbsolutePath());
			CredentialsProvider credentialsProvider = itsWebdavManager.getCredentialsProvider(seeMeUrl);
			// Passing the URL itself as the neighbour lets an existing WebdavFile template hand
			// over its HttpClient instead of opening a new one and probing with OPTIONS.
			HttpClient client = WebdavUtils.createHttpClient(url, credentialsProvider, seeMeUrl);
			WebdavFile webdavFile = new WebdavFile(url.getPath(), url.getPath(), client, false);
			// The file is synced before it is returned, and a DavException raised while building
			// or syncing it is wrapped in an IOException.
			webdavFile.sync();
			return webdavFile;
		} catch (DavException e) {
			throw new IOException(e);
		}
	}

	@Override
	public void moveIn(JFileChooser aFileChooser, JPanel aAccessoryPanel) {
		aFileChooser.setFileSystemView(new EmptyFileSystemView());
		aFileChooser.setFileView(new EmptyFileView());
		aAccessoryPanel.add(new WebdavFileSystemPanel(aFileChooser, this));
	}
}
