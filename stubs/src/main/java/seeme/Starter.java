/*
 * Stand-in for the editor's start: configures log4j, starts the plug-in whose class the first
 * argument names, and shows a plain main frame with the model's text. Closing it stops the plug-in.
 */
package seeme;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

import seeme.gui.SeeMeModel;
import seeme.gui.SeeMeSettings;
import seeme.gui.prefs.IPrefPanelProvider;
import seeme.gui.props.IPropPanelProvider;
import seeme.io.ISeeMeRepository;
import seeme.io.SeeMeURL;
import seeme.model.structure.Model;
import seeme.plugin.PlugInException;
import seeme.plugin.SimplePlugInImpl;
import seeme.system.SeeMeContext;
import seeme.system.SeeMeContextFactory;
import seeme.system.plugin.PlugInManager;

public class Starter {

	private static final Logger LOGGER = Logger.getLogger(Starter.class);
	private static final String VERSION = "SeeMe stand-in 1.0";
	private static final String FORMAT = "cme";

	private final JFrame itsFrame = new JFrame("SeeMe");
	private final JTextArea itsText = new JTextArea(20, 60);
	private final PlugInManager itsPlugInManager = new PlugInManager(new SeeMeSettings());
	private SeeMeModel itsModel = new SeeMeModel(new Model(""), null);

	public static String getVersion() {
		return VERSION;
	}

	public static void main(String[] args) throws Exception {
		BasicConfigurator.configure();
		Logger.getRootLogger().setLevel(Level.INFO);
		new Starter(Class.forName(args[0]).asSubclass(SimplePlugInImpl.class));
	}

	private Starter(Class<? extends SimplePlugInImpl> aPlugInClass) throws PlugInException {
		SeeMeContextFactory.setContext(new SeeMeContext(itsFrame, itsPlugInManager));
		itsPlugInManager.start(aPlugInClass);
		JPanel buttons = new JPanel();
		addButton(buttons, "Open…", this::open);
		addButton(buttons, "Save", this::save);
		addButton(buttons, "Close", this::close);
		addButton(buttons, "Preferences…", () -> services(IPrefPanelProvider.SERVICE_NAME)
				.forEach(provider -> ((IPrefPanelProvider) provider).showDialog(itsFrame)));
		addButton(buttons, "Properties…", this::properties);
		itsFrame.add(new JScrollPane(itsText), BorderLayout.CENTER);
		itsFrame.add(buttons, BorderLayout.SOUTH);
		itsFrame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		itsFrame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent aEvent) {
				try {
					itsPlugInManager.stop(aPlugInClass);
				} catch (PlugInException e) {
					LOGGER.error("Stopping the plug-in failed.", e);
				}
				System.exit(0);
			}
		});
		itsFrame.pack();
		itsFrame.setVisible(true);
	}

	private interface Job {
		void run() throws IOException;
	}

	private void addButton(JPanel aButtons, String aText, Job aJob) {
		JButton button = new JButton(aText);
		button.addActionListener(event -> {
			try {
				aJob.run();
			} catch (IOException e) {
				LOGGER.error(aText, e);
				JOptionPane.showMessageDialog(itsFrame, e.getMessage(), aText, JOptionPane.ERROR_MESSAGE);
			}
		});
		aButtons.add(button);
	}

	private List<Object> services(String aName) {
		return itsPlugInManager.getServiceManager().getServices(aName);
	}

	private ISeeMeRepository repository() {
		return (ISeeMeRepository) services(ISeeMeRepository.SERVICE_NAME).get(0);
	}

	/** Shows a chooser that the repository prepared; the chosen file becomes the URL and its template file. */
	private SeeMeURL choose(boolean aSave) {
		JFileChooser chooser = new JFileChooser();
		JPanel accessory = new JPanel();
		repository().moveIn(chooser, accessory);
		chooser.setAccessory(accessory);
		chooser.setDialogTitle(repository().getName() + ": " + repository().getDescription());
		int answer = aSave ? chooser.showSaveDialog(itsFrame) : chooser.showOpenDialog(itsFrame);
		if (answer != JFileChooser.APPROVE_OPTION) {
			return null;
		}
		File file = chooser.getSelectedFile();
		SeeMeURL url = new SeeMeURL(repository().getId(), file.getAbsolutePath());
		url.setTemplateFile(file);
		return url;
	}

	private void open() throws IOException {
		SeeMeURL url = choose(false);
		if (url != null) {
			show(new SeeMeModel(repository().openModel(url, FORMAT), url));
		}
	}

	private void save() throws IOException {
		Model model = itsModel.getModel();
		model.setText(itsText.getText());
		SeeMeURL url = itsModel.getSeeMeURL() != null ? itsModel.getSeeMeURL() : choose(true);
		if (url != null) {
			show(new SeeMeModel(model, repository().saveModel(url, model, FORMAT)));
		}
	}

	private void close() throws IOException {
		if (itsModel.getSeeMeURL() != null) {
			repository().closeModel(itsModel.getSeeMeURL());
		}
		show(new SeeMeModel(new Model(""), null));
	}

	private void properties() {
		boolean shown = false;
		for (Object provider : services(IPropPanelProvider.SERVICE_NAME)) {
			shown |= ((IPropPanelProvider) provider).showDialog(itsFrame, itsModel);
		}
		if (!shown) {
			JOptionPane.showMessageDialog(itsFrame, "No properties for this model.");
		}
	}

	private void show(SeeMeModel aModel) {
		itsModel = aModel;
		itsText.setText(aModel.getModel().getText());
		SeeMeURL url = aModel.getSeeMeURL();
		itsFrame.setTitle(url == null ? "SeeMe" : "SeeMe: " + repository().getShorterName(url.getAbsolutePath()));
	}
}
