package tordalor.webdav;

import java.io.File;
import java.io.IOException;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.util.URIUtil;
import org.apache.jackrabbit.webdav.DavConstants;
import org.apache.jackrabbit.webdav.DavException;
import org.apache.jackrabbit.webdav.MultiStatusResponse;
import org.apache.jackrabbit.webdav.client.methods.PropFindMethod;
import org.apache.jackrabbit.webdav.property.DavProperty;
import org.apache.jackrabbit.webdav.property.DavPropertyName;
import org.apache.jackrabbit.webdav.property.DavPropertyNameSet;
import org.apache.jackrabbit.webdav.property.DavPropertySet;
import org.apache.jackrabbit.webdav.xml.DomUtil;
import org.apache.log4j.Logger;
import org.w3c.dom.Node;

/**
 * One resource on a WebDAV server. Its requests go through its client, whose host configuration
 * names the server; what it knows of the resource is what the last PROPFIND said.
 */
public class WebdavFile extends File {

    private static final long serialVersionUID = -4003557815402416409L;

    private static final Logger LOGGER = Logger.getLogger(WebdavFile.class);

    private static final DavPropertyNameSet PROPERTIES = new DavPropertyNameSet();
    static {
        PROPERTIES.add(DavPropertyName.RESOURCETYPE);
        PROPERTIES.add(DavPropertyName.GETCONTENTLENGTH);
        PROPERTIES.add(DavPropertyName.GETLASTMODIFIED);
    }

    private final String itsServerPath;
    private final transient HttpClient itsClient;
    private boolean itsExists;
    private boolean itsCollection;
    private long itsLength;
    private long itsLastModified;

    /**
     * @param aPath the resource's path
     * @param aServerPath its path as sent to the server, not yet encoded
     */
    public WebdavFile(String aPath, String aServerPath, HttpClient aClient, boolean aCollection) {
        super(aPath);
        itsServerPath = aServerPath;
        itsClient = aClient;
        itsCollection = aCollection;
    }

    public HttpClient getClient() {
        return itsClient;
    }

    /**
     * Reads the resource's properties (PROPFIND, depth 0). 404 is no error: the resource just does
     * not exist yet, as before a first save.
     */
    public void sync() throws IOException, DavException {
        MultiStatusResponse[] responses = propFind(DavConstants.DEPTH_0);
        itsExists = responses != null;
        if (itsExists) {
            read(responses[0].getProperties(HttpStatus.SC_OK));
        }
    }

    /**
     * Sends PROPFIND with that depth; gives the responses, or null for 404.
     */
    private MultiStatusResponse[] propFind(int depth) throws IOException, DavException {
        PropFindMethod propFind = null;
        try {
            propFind = new PropFindMethod(URIUtil.encodePath(itsServerPath), PROPERTIES, depth);
            itsClient.executeMethod(propFind);
            if (propFind.getStatusCode() == HttpStatus.SC_NOT_FOUND) {
                return null;
            }
            propFind.checkSuccess();
            return propFind.getResponseBodyAsMultiStatus().getResponses();
        } finally {
            WebdavUtils.releaseConnectionQuietly(propFind);
        }
    }

    private void read(DavPropertySet properties) {
        itsExists = true;
        DavProperty<?> type = properties.get(DavPropertyName.RESOURCETYPE);
        itsCollection = type != null && type.getValue() instanceof Node
                && DomUtil.matches((Node) type.getValue(), "collection", DavConstants.NAMESPACE);
        DavProperty<?> length = properties.get(DavPropertyName.GETCONTENTLENGTH);
        itsLength = length == null ? 0L : Long.parseLong(length.getValue().toString());
        DavProperty<?> lastModified = properties.get(DavPropertyName.GETLASTMODIFIED);
        itsLastModified = lastModified == null ? 0L : ZonedDateTime.parse(
                lastModified.getValue().toString(), DateTimeFormatter.RFC_1123_DATE_TIME)
                .toInstant().toEpochMilli();
    }

    @Override
    public boolean exists() {
        return itsExists;
    }

    @Override
    public boolean isDirectory() {
        return itsExists && itsCollection;
    }

    @Override
    public boolean isFile() {
        return itsExists && !itsCollection;
    }

    @Override
    public long length() {
        return itsLength;
    }

    @Override
    public long lastModified() {
        return itsLastModified;
    }

    /**
     * The members of this collection (PROPFIND, depth 1), sharing this file's client; null when
     * they cannot be read.
     */
    @Override
    public WebdavFile[] listFiles() {
        try {
            MultiStatusResponse[] responses = propFind(DavConstants.DEPTH_1);
            if (responses == null) {
                return null;
            }
            List<WebdavFile> members = new ArrayList<WebdavFile>();
            for (MultiStatusResponse response : responses) {
                String path = URIUtil.decode(response.getHref());
                WebdavFile member = new WebdavFile(path, path, itsClient, false);
                member.read(response.getProperties(HttpStatus.SC_OK));
                // the collection itself is among the responses
                if (!member.equals(this)) {
                    members.add(member);
                }
            }
            return members.toArray(new WebdavFile[0]);
        } catch (IOException | DavException e) {
            LOGGER.error("Listing " + itsServerPath + " failed.", e);
            return null;
        }
    }

    /**
     * The full URL, http(s)://host[:port]/path, from the client's host configuration.
     */
    @Override
    public String getAbsolutePath() {
        return itsClient.getHostConfiguration().getHostURL() + getPath();
    }
}
