/*
 * Reads and writes model files on a WebDAV server over HTTP, guarding each access with WebDAV
 * write locks held under the owner name from the SeeMe settings. Opening, saving and writing first
 * list the active locks with PROPFIND, then take one of three paths: no locks, locks all owned by
 * the current owner (released and retaken without asking), or foreign locks (released only after
 * the user confirms, otherwise an IOException). Each request builds its own HttpClient and
 * releases its connection in a finally block. It also keeps a most-recent-first list of up to
 * eight known server URLs in the WebdavSupport plug-in settings.
 */
package tordalor.webdav;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Vector;

import javax.annotation.Resource;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.URIException;
import org.apache.commons.httpclient.auth.CredentialsProvider;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.util.URIUtil;
import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.ObjectUtils;
import org.apache.jackrabbit.webdav.DavConstants;
import org.apache.jackrabbit.webdav.client.methods.LockMethod;
import org.apache.jackrabbit.webdav.client.methods.PropFindMethod;
import org.apache.jackrabbit.webdav.client.methods.PropPatchMethod;
import org.apache.jackrabbit.webdav.client.methods.UnLockMethod;
import org.apache.jackrabbit.webdav.lock.ActiveLock;
import org.apache.jackrabbit.webdav.lock.LockDiscovery;
import org.apache.jackrabbit.webdav.lock.LockInfo;
import org.apache.jackrabbit.webdav.lock.Scope;
import org.apache.jackrabbit.webdav.lock.Type;
import org.apache.jackrabbit.webdav.property.DavPropertyName;
import org.apache.jackrabbit.webdav.property.DefaultDavProperty;
import org.apache.jackrabbit.webdav.property.PropEntry;
import org.apache.jackrabbit.webdav.xml.Namespace;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import plugins.WebdavSupport;

import seeme.Starter;
import seeme.gui.SeeMeMessage;
import seeme.gui.SeeMeSettings;
import seeme.io.LockingException;
import seeme.io.SeeMeURL;
import seeme.io.cme.CMEUtils;
import seeme.model.structure.Model;
import seeme.system.SeeMeContextFactory;
import seeme.system.plugin.IPlugInManager;
import seeme.utils.settings.SettingsStore;

public class WebdavManager  {

    private static final Logger LOGGER = Logger.getLogger(WebdavManager.class);

    /**
     * XML namespace for the custom properties written by setSeeMeProperty and removed by
     * removeProperty.
     */
    public static final Namespace seeme_NS = Namespace.getNamespace("seeme",
            "http://seeme.example/seeme/");

    /**
     * Returned by getKnownLocations whenever no URL is stored, so the first addKnownLocation call
     * stores them behind the new URL.
     */
    private static final String[] DEFAULT_WEBDAV_URLS = new String[] {
            "https://dav.seeme.example/pub/bscw.cgi/4",
            "http://svn.seeme.example/svn/seeme",
            "http://wiki.seeme.example:8080/confluence/plugins/servlet/confluence/default"};

    /**
     * Cap on stored locations; setKnownLocations cuts longer lists.
     */
    private static final int MAX_URLs = 8;

    /**
     * MessageFormat pattern for per-entry keys: index 0 gives "URL0", index 1 gives "URL1".
     */
    private static final String KEY_URL_PAT = "URL{0}";

    /**
     * Name of the settings child node that holds the URL keys.
     */
    private static final String KEY_URLs = "URLs";

    /**
     * Source of the lock owner name; injected as a resource or set through setSeeMeSettings.
     */
    @Resource
    private SeeMeSettings itsSeeMeSettings;

    /**
     * Must be set through setPlugInManager before any known-location method runs, since
     * getWebdavPrefs dereferences it.
     */
    private IPlugInManager itsPlugInManager;

    public WebdavManager() {
    }

    public void init() {
    }

    public void setSeeMeSettings(SeeMeSettings aSeeMeSettings) {
        itsSeeMeSettings = aSeeMeSettings;
    }

    public void setPlugInManager(IPlugInManager aPlugInManager) {
        itsPlugInManager = aPlugInManager;
    }

    /**
     * Settings store of the host serving the WebdavSupport plug-in; the known-location list lives
     * in its URLs child node.
     */
    private SettingsStore getWebdavPrefs() {

        return itsPlugInManager.getPlugInHost(WebdavSupport.class).getPlugInSettings();

    }

    /**
     * Sends an exclusive write LOCK owned by getLockOwner and returns the token the server
     * granted. A non-success status becomes a LockingException carrying the status message;
     * transport errors surface as IOException.
     */
    public String lockResource(SeeMeURL seeMeUrl) throws IOException,
            LockingException {

        String absolutePath = seeMeUrl.getAbsolutePath();

        LockMethod lock = null;
        Calendar lockCal = Calendar.getInstance();
        long lockStart = lockCal.getTimeInMillis();
        // Moves the calendar seven days ahead. LockInfo below takes the timeout as a duration in
        // milliseconds: seven days.
        rollLock(lockCal);
        // A duration, not an end time: normally 7 × 86,400,000 = 604,800,000 ms, though adding
        // calendar days across a daylight-saving change shifts it by an hour.
        long lockTimeout = lockCal.getTimeInMillis() - lockStart;
        try {
            HttpClient client = WebdavUtils.createHttpClient(
                    encodedURL(absolutePath), getCredentialsProvider(seeMeUrl),
                    seeMeUrl);
            String lockOwner = getLockOwner();
            // The final false requests a lock on this resource only, not a deep lock.
            LockInfo lockInfo = new LockInfo(Scope.EXCLUSIVE, Type.WRITE,
                    lockOwner, lockTimeout, false);
            lock = new LockMethod(URIUtil.encodePath(absolutePath), lockInfo);
            client.executeMethod(lock);
        } finally {
            // Runs even when execution throws, so the connection is freed before the status is
            // inspected below.
            WebdavUtils.releaseConnectionQuietly(lock);
        }

        if (!lock.succeeded()) {
            throw new LockingException(
                    "Lock could not be set. "
                            + WebdavUtils.statusMessage(lock));
        }

        String lockToken = lock.getLockToken();

        LOGGER.info("Locktoken for " + seeMeUrl.getAbsolutePath() + ": "
                + lockToken);

        return lockToken;
    }

    /**
     * Mutates the given calendar in place; lockResource reads the shifted time from the same
     * instance.
     */
    private void rollLock(Calendar aCalendar) {
        aCalendar.add(Calendar.DATE, 7);

    }

    public String getLockOwner() {
        return itsSeeMeSettings.getLockOwner();
    }

    public void setLockOwner(String ownerName) {
        itsSeeMeSettings.setLockOwner(ownerName);
    }

    /**
     * Each request gets a new provider built from this URL and the main frame taken from the
     * application context.
     */
    public CredentialsProvider getCredentialsProvider(SeeMeURL seeMeUrl) {
        return new PasswordDialogCredentialsProvider(seeMeUrl, SeeMeContextFactory.getContext()
                .getSeeMeFrame());
    }

    /**
     * Releases the resource's locks only when every one of them belongs to the current owner;
     * foreign locks are left untouched. The template file is cleared whenever nothing throws,
     * including when no locks exist.
     */
    public void closeModel(SeeMeURL seeMeUrl) throws IOException {

        ActiveLock[] locks = getActiveLocks(seeMeUrl);
        if (locks.length != 0) {

            if (isMyselfOrEmpty(locks)) {

                for (ActiveLock lock : locks) {
                    // The boolean result is ignored, so a lock that fails to release stops neither
                    // the loop nor the close.
                    unlockResource(seeMeUrl, lock.getToken());
                }

            }

        }

        seeMeUrl.setTemplateFile(null);

    }

    /**
     * Sends one UNLOCK for the given token. Returns true only on 204 No Content; any other status,
     * including other 2xx codes, returns false rather than throwing.
     */
    public boolean unlockResource(SeeMeURL seeMeUrl, String lockToken)
            throws IOException {

        UnLockMethod unLock = null;

        String absolutePath = seeMeUrl.getAbsolutePath();
        try {
            HttpClient client = WebdavUtils.createHttpClient(
                    encodedURL(absolutePath), getCredentialsProvider(seeMeUrl),
                    seeMeUrl);
            unLock = new UnLockMethod(URIUtil.encodePath(absolutePath),
                    lockToken);
            client.executeMethod(unLock);

            return unLock.getStatusCode() == HttpStatus.SC_NO_CONTENT;
        } finally {
            WebdavUtils.releaseConnectionQuietly(unLock);
        }

    }

    /**
     * Removes every active lock on the resource regardless of owner, by listing them and passing
     * them all to stealsLock.
     */
    public void unlockResource(SeeMeURL seeMeUrl)
            throws IOException {
        stealsLock(seeMeUrl, getActiveLocks(seeMeUrl));
    }

    /**
     * Sends one UNLOCK per given lock over a single client and stops with an IOException at the
     * first response other than 204, leaving the remaining locks in place. With no locks the
     * client is still built but no request is sent.
     */
    public void
            stealsLock(SeeMeURL seeMeUrl, ActiveLock... locks)
                    throws IOException {

        String absolutePath = seeMeUrl.getAbsolutePath();
        HttpClient client = WebdavUtils.createHttpClient(
                encodedURL(absolutePath), getCredentialsProvider(seeMeUrl),
                seeMeUrl);

        for (ActiveLock activeLock : locks) {
            UnLockMethod unLock = null;
            try {
                unLock = new UnLockMethod(URIUtil
                        .encodePath(absolutePath), activeLock.getToken());
                client.executeMethod(unLock);
                if (unLock.getStatusCode() != HttpStatus.SC_NO_CONTENT) {
                    throw new IOException(
                            "UNLOCK Method did not succeed."
                                    + WebdavUtils
                                            .statusMessage(unLock));
                }
            } finally {
                WebdavUtils.releaseConnectionQuietly(unLock);
            }
        }
    }

    /**
     * Percent-encodes the path part of the absolute URL before parsing it, matching the encoded
     * path given to each method.
     */
    private URL encodedURL(String absolutePath)
            throws MalformedURLException, URIException {
        return new URL(URIUtil.encodePath(absolutePath));
    }

    /**
     * Reads the model and tries to leave it locked by the current owner. A PROPFIND failing with
     * HttpException counts as no locks, while other IOExceptions propagate. Own locks are released
     * (a failure there is only logged) and a new one is taken; foreign locks need the user's
     * consent. The model is read even when relocking fails, and that outcome reaches only the
     * debug log.
     */
    public Model openModel(SeeMeURL seeMeUrl) throws IOException {

        ActiveLock[] locks = new ActiveLock[0];
        try {
            locks = getActiveLocks(seeMeUrl);
        } catch (HttpException e) {
            LOGGER.info("Retrieving Locking Info Failed.", e);

        }

        boolean lockingSucceeded;
        Model model;
        if (locks.length == 0) {
            // Locking comes before reading; openModel0 removes all locks again if the read fails.
            lockingSucceeded = lockResource0(seeMeUrl);
            model = openModel0(seeMeUrl);
        } else {
            if (isMyselfOrEmpty(locks)) {

                try {
                    stealsLock(seeMeUrl, locks);
                } catch (IOException e) {
                    LOGGER.warn("steal lock failed. "
                            + seeMeUrl.getAbsolutePath());
                }

                lockingSucceeded = lockResource0(seeMeUrl);
                model = openModel0(seeMeUrl);

            } else {

                // Only this branch can end without reading: declining throws "Resource locked.",
                // and a failed release here propagates instead of being logged.
                boolean steal = askUserAboutSteal(seeMeUrl, locks);
                if (steal) {
                    stealsLock(seeMeUrl, locks);
                    lockingSucceeded = lockResource0(seeMeUrl);
                    model = openModel0(seeMeUrl);
                } else {
                    throw new IOException("Resource locked.");
                }
            }
        }

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Locking of '" + seeMeUrl + "' succeeded?: "
                    + lockingSucceeded);
        }
        return model;
    }

    /**
     * Turns a refused lock into false; IOExceptions from the request still propagate.
     */
    public boolean lockResource0(SeeMeURL seeMeUrl) throws IOException {
        try {
            lockResource(seeMeUrl);
            return true;
        } catch (LockingException e) {
            return false;
        }
    }

    /**
     * If openModel1 throws, every lock on the resource, including the one just taken, is removed
     * before the exception leaves this method.
     */
    private Model openModel0(SeeMeURL seeMeUrl) throws IOException {
        Model model;
        boolean succeeded = false;
        try {
            model = openModel1(seeMeUrl);
            succeeded = true;
        } finally {
            if (!succeeded) {
                unlockResource(seeMeUrl);
            }
        }
        return model;

    }

    /**
     * Null or empty input counts as consent without a dialog; otherwise the question names only
     * the first lock's owner.
     */
    private boolean askUserAboutSteal(SeeMeURL aSeeMeUrl, ActiveLock[] aLocks) {

        if (aLocks == null || aLocks.length == 0) {
            return true;
        }

        return SeeMeMessage.getConfirm("Steal access to '"
                + aSeeMeUrl.getAbsolutePath() + "' from "
                + aLocks[0].getOwner() + "?");
    }

    /**
     * True when every lock's owner equals the configured owner, compared null-safely, so an empty
     * array gives true. Example: owners {X, null} with configured owner X give true & false =
     * false.
     */
    private boolean isMyselfOrEmpty(ActiveLock[] aLocks) {
        boolean ret = true;

        for (ActiveLock activeLock : aLocks) {
            ret &= ObjectUtils.equals(activeLock.getOwner(), getLockOwner());
        }

        return ret;
    }

    /**
     * Lists active locks via PROPFIND on the resource. 404 and 405 both yield an empty array, as
     * does a response without lockdiscovery elements; any other failure status throws IOException.
     */
    private ActiveLock[] getActiveLocks(SeeMeURL seeMeUrl)
            throws HttpException, IOException {

        List<ActiveLock> locks = new Vector<ActiveLock>();

        String absolutePath = seeMeUrl.getAbsolutePath();
        PropFindMethod propFind = null;
        try {
            HttpClient client = WebdavUtils.createHttpClient(
                    encodedURL(absolutePath), getCredentialsProvider(seeMeUrl),
                    seeMeUrl);
            propFind = new PropFindMethod(URIUtil.encodePath(absolutePath));
            client.executeMethod(propFind);

            if (propFind.getStatusCode() == HttpStatus.SC_NOT_FOUND) {
                return new ActiveLock[0];
            } else if (propFind.getStatusCode() == HttpStatus.SC_METHOD_NOT_ALLOWED) {
                return new ActiveLock[0];
            } else if (!propFind.succeeded()) {
                throw new IOException("PROPFIND method failed. "
                        + WebdavUtils
                                .statusMessage(propFind));
            }

            Document document = propFind.getResponseBodyAsDocument();

            // Each lockdiscovery element in the DAV: namespace may hold several active locks, so
            // all of them are merged into one list.
            NodeList elements = document
                    .getElementsByTagNameNS(DavConstants.NAMESPACE
                            .getURI(), "lockdiscovery");
            for (int i = 0; i < elements.getLength(); i++) {
                Element element = (Element) elements.item(i);
                LockDiscovery discovery = LockDiscovery
                        .createFromXml(element);
                locks.addAll(discovery.getValue());

            }

            // The array is built inside try, so the connection is released only after the response
            // body has been parsed.
            return locks.toArray(new ActiveLock[0]);
        } finally {
            WebdavUtils.releaseConnectionQuietly(propFind);
        }
    }

    /**
     * Parses the whole body with CMEUtils. The stream is closed only on success; createInputStream
     * returns an in-memory buffer, so no connection stays open when parsing throws.
     */
    private Model openModel1(SeeMeURL seeMeUrl) throws IOException {
        InputStream in = createInputStream(seeMeUrl);
        Model model = CMEUtils.readModel_cmeRaw(in);
        in.close();
        return model;
    }

    /**
     * Writes the model, then takes a new lock for the current owner. Existing locks, own or (after
     * confirmation) foreign, are released first; declining throws "Resource locked." without
     * writing. A refused relock is ignored.
     */
    public void saveModel(SeeMeURL seeMeUrl, Model model)
            throws IOException {

        ActiveLock[] locks = getActiveLocks(seeMeUrl);
        if (locks.length == 0) {
            // A lock taken before writing would be found and released again by
            // createOutputStream's own lock check, so locking follows the write.
            saveModel0(seeMeUrl, model);
            lockResource0(seeMeUrl);
        } else {
            if (isMyselfOrEmpty(locks)) {
                stealsLock(seeMeUrl, locks);
                saveModel0(seeMeUrl, model);
                lockResource0(seeMeUrl);
            } else {

                boolean steal = askUserAboutSteal(seeMeUrl, locks);
                if (steal) {
                    stealsLock(seeMeUrl, locks);
                    saveModel0(seeMeUrl, model);
                    lockResource0(seeMeUrl);

                } else {
                    throw new IOException("Resource locked.");
                }
            }
        }

    }

    /**
     * The PUT is sent when os.close() runs; the editor-version property is then set on the
     * resource through PROPPATCH.
     */
    private void saveModel0(SeeMeURL seeMeUrl, Model model) throws IOException {

        OutputStream os = createOutputStream(seeMeUrl, "x-application/cme");
        CMEUtils.writeModel_cmeRaw(os, model);
        os.close();

        setSeeMeProperty(seeMeUrl, "editor-version", Starter.getVersion());

    }

    /**
     * Sets one property named aKey in the seeme namespace to aValue with a single PROPPATCH.
     */
    public void setSeeMeProperty(SeeMeURL seeMeUrl, String aKey, String aValue)
            throws IOException {

        String absolutePath = seeMeUrl.getAbsolutePath();
        HttpClient client = WebdavUtils.createHttpClient(
                encodedURL(absolutePath), getCredentialsProvider(seeMeUrl),
                seeMeUrl);

        List<PropEntry> changes = new Vector<PropEntry>();
        changes.add(
                new DefaultDavProperty<String>(aKey, aValue,
                        seeme_NS));

        PropPatchMethod propPatch = null;
        try {
            propPatch = new PropPatchMethod(
                    URIUtil.encodePath(absolutePath), changes);
            client.executeMethod(propPatch);
        } finally {
            WebdavUtils.releaseConnectionQuietly(propPatch);
        }

    }

    /**
     * Passing a bare DavPropertyName instead of a property makes the PROPPATCH remove that name
     * from the seeme namespace.
     */
    public void removeProperty(SeeMeURL seeMeUrl, String aKey) throws IOException {

        String absolutePath = seeMeUrl.getAbsolutePath();
        HttpClient client = WebdavUtils.createHttpClient(
                encodedURL(absolutePath), getCredentialsProvider(seeMeUrl),
                seeMeUrl);

        List<PropEntry> changes = new Vector<PropEntry>();
        DavPropertyName property = DavPropertyName
                        .create(aKey, seeme_NS);
        changes.add(property);

        PropPatchMethod propPatch = null;
        try {
            propPatch = new PropPatchMethod(
                    URIUtil.encodePath(absolutePath), changes);
            client.executeMethod(propPatch);
        } finally {
            WebdavUtils.releaseConnectionQuietly(propPatch);
        }
    }

    /**
     * Returns the whole response body as an in-memory stream.
     */
    public InputStream createInputStream(SeeMeURL seeMeUrl)
            throws IOException, FileNotFoundException {

        return createInputStream0(seeMeUrl);
    }

    /**
     * Sends GET and copies the entire body into memory in 4096-byte reads, so the returned stream
     * stays usable after the connection is released in finally. 404 and 410 become
     * FileNotFoundException; any status other than 200 becomes IOException.
     */
    private InputStream createInputStream0(SeeMeURL seeMeUrl)
            throws IOException, FileNotFoundException {
        String absolutePath = seeMeUrl.getAbsolutePath();

        GetMethod get = null;
        try {
            HttpClient client = WebdavUtils.createHttpClient(
                    encodedURL(absolutePath), getCredentialsProvider(seeMeUrl),
                    seeMeUrl);
            get = new GetMethod(URIUtil.encodePath(absolutePath));
            int sc = client.executeMethod(get);

            if (sc == HttpStatus.SC_NOT_FOUND
                    || sc == HttpStatus.SC_GONE) {

                throw new FileNotFoundException(
                        WebdavUtils.statusMessage(get));
            } else if (sc != HttpStatus.SC_OK) {

                throw new IOException(
                        "GET Method did not succeed."
                                + WebdavUtils.statusMessage(get));
            }

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            InputStream in = get.getResponseBodyAsStream();

            byte[] bytes = new byte[4096];
            int i;
            while ((i = in.read(bytes)) != -1) {
                baos.write(bytes, 0, i);

            }

            return new ByteArrayInputStream(baos.toByteArray());
        } finally {
            WebdavUtils.releaseConnectionQuietly(get);
        }
    }

    /**
     * Runs the same lock handling as openModel but never relocks; failures releasing own locks are
     * only logged. Nothing is sent yet: the returned stream issues the PUT when it is closed.
     */
    public OutputStream createOutputStream(SeeMeURL seeMeUrl, String contentType)
            throws IOException {

        ActiveLock[] locks = getActiveLocks(seeMeUrl);

        OutputStream ret;
        if (locks.length == 0) {
            ret = createOutputStream0(seeMeUrl, contentType, false);
        } else {
            if (isMyselfOrEmpty(locks)) {

                try {
                    stealsLock(seeMeUrl, locks);
                } catch (IOException e) {
                    LOGGER.warn("steal lock failed. "
                            + seeMeUrl.getAbsolutePath());
                }

                ret = createOutputStream0(seeMeUrl, contentType, false);
            } else {

                boolean steal = askUserAboutSteal(seeMeUrl, locks);
                if (steal) {

                    stealsLock(seeMeUrl, locks);
                    ret = createOutputStream0(seeMeUrl, contentType, false);
                } else {
                    throw new IOException("Resource locked.");
                }
            }
        }


        return ret;
    }

    /**
     * The stream keeps its own client and path; lockAfter decides whether closing it relocks.
     */
    private OutputStream createOutputStream0(SeeMeURL seeMeUrl,
                                             String contentType, boolean lockAfter) throws IOException {

        String absolutePath = seeMeUrl.getAbsolutePath();

        HttpClient client = WebdavUtils.createHttpClient(
                encodedURL(absolutePath), getCredentialsProvider(seeMeUrl),
                seeMeUrl);

        return new WebdavOutStream(this, lockAfter, client,
                seeMeUrl, contentType, absolutePath);
    }

    /**
     * Moves httpURL to the front of the stored list without duplicates. Example: stored [A, B, C]
     * plus B gives [A, C], reversed [C, A], appended [C, A, B], reversed [B, A, C]. With nothing
     * stored the defaults stand in, so the first call stores the new URL followed by them.
     */
    public void addKnownLocation(String httpURL) {

        String[] locations = getKnownLocations();

        locations = (String[]) ArrayUtils.removeElement(locations, httpURL);

        // appending between two reversals puts the URL at the front
        ArrayUtils.reverse(locations);

        locations = (String[]) ArrayUtils.add(locations, httpURL);

        ArrayUtils.reverse(locations);

        setKnownLocations(locations);

    }

    /**
     * An empty stored list makes getKnownLocations fall back to the defaults.
     */
    public void resetKnownLocations() {
        setKnownLocations(new String[0]);
    }

    private void setKnownLocations(String[] locations) {

        SettingsStore urlsNode = getWebdavPrefs().node(
                KEY_URLs);

        // The end index is exclusive, so up to MAX_URLs = 8 entries are kept.
        locations = (String[]) ArrayUtils.subarray(locations, 0, MAX_URLs);

        // Clearing first removes the higher keys of a longer earlier list, which the contiguous
        // scan in getKnownLocations would otherwise still read.
        urlsNode.clear();

        for (int i = 0; i < locations.length; i++) {
            urlsNode.put(MessageFormat.format(KEY_URL_PAT, i), locations[i]);

        }
    }

    /**
     * Reads URL0, URL1 and onward in order and stops at the first missing key, so a gap hides
     * later entries.
     */
    public String[] getKnownLocations() {
        SettingsStore urlsNode = getWebdavPrefs().node(
                KEY_URLs);

        List<String> locations = new Vector<String>();

        for (int i = 0; urlsNode.hasValue(MessageFormat.format(
                KEY_URL_PAT, i)); i++) {

            locations.add(urlsNode.get(MessageFormat.format(
                    KEY_URL_PAT, i), null));
        }

        String[] array = locations.toArray(new String[0]);

        if (array.length == 0) {
            array = DEFAULT_WEBDAV_URLS;
        }

        return array;
    }

}
