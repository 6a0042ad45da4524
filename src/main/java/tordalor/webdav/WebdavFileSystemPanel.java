package tordalor.webdav;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.apache.log4j.Logger;

import plugins.WebdavSupport;

import seeme.gui.SeeMeResourceGrabber;
import seeme.io.SeeMeURL;
import seeme.system.SeeMeContextFactory;

import tordalor.webdav.ctx.WebdavContext;

/**
 * Browses WebDAV in the open and save chooser: the known locations, and the members of the chosen
 * collection. A picked file, or a typed URL that is no collection, becomes the chooser's selection.
 */
public class WebdavFileSystemPanel extends JPanel {

    private static final long serialVersionUID = 5196260402617127474L;

    private static final Logger LOGGER = Logger.getLogger(WebdavFileSystemPanel.class);

    private final JFileChooser itsFileChooser;

    private final WebdavRepository itsRepository;

    final JComboBox<String> itsLocations;

    final DefaultListModel<WebdavFile> itsMembers = new DefaultListModel<WebdavFile>();

    public WebdavFileSystemPanel(JFileChooser aFileChooser, WebdavRepository aRepository) {
        super(new BorderLayout());
        itsFileChooser = aFileChooser;
        itsRepository = aRepository;
        itsLocations = new JComboBox<String>(getWebdavManager().getKnownLocations());
        itsLocations.setEditable(true);
        itsLocations.setSelectedItem(null);
        // A location typed with Enter fires "comboBoxChanged" (when it is new) and then
        // "comboBoxEdited"; one picked from the list fires "comboBoxChanged" alone.
        itsLocations.addActionListener(e -> {
            if ("comboBoxEdited".equals(e.getActionCommand())
                    || !(EventQueue.getCurrentEvent() instanceof KeyEvent)) {
                openLocation((String) itsLocations.getSelectedItem());
            }
        });
        // Enter in the location opens it, and must not also press the chooser's approve button,
        // which would select a local file of the name shown.
        itsLocations.getActionMap().put("enterPressed", new AbstractAction() {
            public void actionPerformed(ActionEvent aEvent) {
                itsLocations.setPopupVisible(false);
            }
        });
        final JList<WebdavFile> members = new JList<WebdavFile>(itsMembers);
        members.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent aEvent) {
                if (aEvent.getClickCount() == 2 && members.getSelectedValue() != null) {
                    open(members.getSelectedValue());
                }
            }
        });
        JScrollPane scrollPane = new JScrollPane(members);
        scrollPane.setPreferredSize(new Dimension(320, 240));
        JPanel location = new JPanel(new BorderLayout());
        location.add(new JLabel(SeeMeResourceGrabber.getText(WebdavSupport.class, "browser.location")),
                BorderLayout.NORTH);
        location.add(itsLocations, BorderLayout.CENTER);
        add(location, BorderLayout.NORTH);
        add(scrollPane, BorderLayout.CENTER);
    }

    private WebdavManager getWebdavManager() {
        return SeeMeContextFactory.getContext(WebdavContext.class).getWebdavManager();
    }

    /**
     * Adds the location to the known ones and opens what it names.
     */
    void openLocation(String aLocation) {
        if (aLocation == null || aLocation.trim().length() == 0) {
            return;
        }
        try {
            URL url = new URL(aLocation.trim());
            SeeMeURL seeMeUrl = new SeeMeURL(WebdavRepository.ID, url.toExternalForm());
            WebdavFile file = (WebdavFile) itsRepository.newFile(seeMeUrl, null);
            getWebdavManager().addKnownLocation(url.toExternalForm());
            open(file);
        } catch (IOException e) {
            LOGGER.info("Opening " + aLocation + " failed.", e);
            JOptionPane.showMessageDialog(this, e.getMessage(),
                    SeeMeResourceGrabber.getText(WebdavSupport.class, "browser.error"),
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Lists a collection's members; anything else becomes the chooser's approved selection.
     */
    void open(WebdavFile aFile) {
        if (aFile.isDirectory()) {
            WebdavFile[] files = aFile.listFiles();
            itsMembers.clear();
            for (int i = 0; files != null && i < files.length; i++) {
                itsMembers.addElement(files[i]);
            }
        } else {
            itsFileChooser.setSelectedFile(aFile);
            itsFileChooser.approveSelection();
        }
    }
}
