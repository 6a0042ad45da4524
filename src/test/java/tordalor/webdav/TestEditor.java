package tordalor.webdav;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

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

    /** Hands each dialog that shows, until closed, to the answer on the event thread, and counts them. */
    public static final class Answering extends Thread implements AutoCloseable {

        public final AtomicInteger dialogs = new AtomicInteger();
        private final Consumer<Window> itsAnswer;
        private volatile boolean itsRunning = true;

        public Answering(Consumer<Window> aAnswer) {
            itsAnswer = aAnswer;
            setDaemon(true);
            start();
        }

        public void run() {
            Set<Window> answered = Collections.newSetFromMap(new IdentityHashMap<Window, Boolean>());
            while (itsRunning) {
                for (Window window : Window.getWindows()) {
                    if (window instanceof Dialog && window.isShowing() && answered.add(window)) {
                        dialogs.incrementAndGet();
                        SwingUtilities.invokeLater(() -> itsAnswer.accept(window));
                    }
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }

        public void close() {
            itsRunning = false;
        }
    }
}
