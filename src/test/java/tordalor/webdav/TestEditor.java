package tordalor.webdav;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.ComponentEvent;
import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.Timer;

import plugins.WebdavSupport;

import seeme.gui.SeeMeSettings;
import seeme.io.ISeeMeRepository;
import seeme.plugin.PlugInException;
import seeme.system.SeeMeContext;
import seeme.system.SeeMeContextFactory;
import seeme.system.plugin.PlugInManager;

import tordalor.webdav.ctx.WebdavContext;

/**
 * The editor's part in the tests: starts the plug-in as the editor does, answers its dialogs, and
 * reads the WebDAV server (from stubs/webdav-server.sh, or the system property webdav.url).
 */
public final class TestEditor {

    public static final String URL = System.getProperty("webdav.url", "http://127.0.0.1:8181/");
    public static final String USER = "webdav";
    public static final String PASSWORD = "webdav-secret";

    private TestEditor() {
    }

    public static PlugInManager start() throws PlugInException {
        PlugInManager manager = new PlugInManager(new SeeMeSettings());
        SeeMeContextFactory.setContext(new SeeMeContext(null, manager));
        manager.start(WebdavSupport.class);
        return manager;
    }

    public static ISeeMeRepository repository(PlugInManager aManager) {
        return (ISeeMeRepository) aManager.getServiceManager().getServices(ISeeMeRepository.SERVICE_NAME).get(0);
    }

    public static WebdavContext context() {
        return SeeMeContextFactory.getContext(WebdavContext.class);
    }

    /** Sends a request to the server itself, with the test user's credentials. */
    public static HttpResponse<String> send(String aMethod, String aPath, String aDepth)
            throws IOException, InterruptedException {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(URL + aPath))
                .method(aMethod, HttpRequest.BodyPublishers.noBody())
                .header("Authorization", "Basic " + Base64.getEncoder()
                        .encodeToString((USER + ":" + PASSWORD).getBytes(StandardCharsets.UTF_8)));
        if (aDepth != null) {
            request.header("Depth", aDepth);
        }
        return HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString());
    }

    /** Clicks the button with that text in the window or panel. */
    public static void click(Container aContainer, String aText) {
        for (AbstractButton button : find(aContainer, AbstractButton.class)) {
            if (aText.equals(button.getText())) {
                button.doClick();
            }
        }
    }

    /** The components of that class in the container, at any depth. */
    public static <T> List<T> find(Container aContainer, Class<T> aClass) {
        List<T> found = new ArrayList<T>();
        for (Component component : aContainer.getComponents()) {
            if (aClass.isInstance(component)) {
                found.add(aClass.cast(component));
            }
            if (component instanceof Container) {
                found.addAll(find((Container) component, aClass));
            }
        }
        return found;
    }

    /**
     * Hands each dialog that shows, until closed, to the answer on the event thread, and counts them.
     * The answer comes after the dialog's own "shown" event, which resets an option pane's value, and
     * a while later, so that the thread that shows a modal dialog has begun to wait for it.
     */
    public static final class Answering implements AWTEventListener, AutoCloseable {

        public final AtomicInteger dialogs = new AtomicInteger();
        private final Consumer<Window> itsAnswer;

        public Answering(Consumer<Window> aAnswer) {
            itsAnswer = aAnswer;
            Toolkit.getDefaultToolkit().addAWTEventListener(this, AWTEvent.COMPONENT_EVENT_MASK);
        }

        public void eventDispatched(AWTEvent aEvent) {
            if (aEvent.getID() == ComponentEvent.COMPONENT_SHOWN && aEvent.getSource() instanceof Dialog) {
                dialogs.incrementAndGet();
                Timer answer = new Timer(200, e -> itsAnswer.accept((Window) aEvent.getSource()));
                answer.setRepeats(false);
                answer.start();
            }
        }

        public void close() {
            Toolkit.getDefaultToolkit().removeAWTEventListener(this);
        }
    }
}
