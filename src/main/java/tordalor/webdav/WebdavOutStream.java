/*
 * Collects written bytes in memory, starting from a 32 KiB buffer, and uploads them in a single
 * PUT with the given content type when closed; nothing reaches the server before close. A failed
 * PUT throws IOException. After a successful PUT, and only when the lock-after flag is set, it
 * asks the manager for a new lock and ignores a refusal.
 */
package tordalor.webdav;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.ByteArrayRequestEntity;
import org.apache.commons.httpclient.util.URIUtil;
import org.apache.jackrabbit.webdav.client.methods.PutMethod;
import org.apache.log4j.Logger;

import seeme.io.SeeMeURL;

final class WebdavOutStream extends ByteArrayOutputStream {

    private static final Logger LOGGER = Logger.getLogger(WebdavOutStream.class);
    private final WebdavManager itsWebdavManager;
    private final boolean itsLockAfter;
    private final HttpClient itsClient;
    private final SeeMeURL itsSeeMeUrl;
    private final String itsContentType;
    private final String itsAbsolutePath;

    WebdavOutStream(WebdavManager webdavManager, boolean aLockAfter, HttpClient aClient, SeeMeURL aSeeMeUrl, String aContentType, String aAbsolutePath) {
        super(32 * 1024);
        itsWebdavManager = webdavManager;
        itsLockAfter = aLockAfter;
        itsClient = aClient;
        itsSeeMeUrl = aSeeMeUrl;
        itsContentType = aContentType;
        itsAbsolutePath = aAbsolutePath;
    }

    /**
     * ByteArrayOutputStream's flush and close do nothing, so toByteArray still returns the buffer
     * afterwards. Each call to close sends another PUT.
     */
    public void close() throws IOException {
        super.flush();
        super.close();
        PutMethod put = null;
        try {
            put = new PutMethod(URIUtil
                    .encodePath(itsAbsolutePath));
            put.setRequestEntity(new ByteArrayRequestEntity(super.toByteArray(), itsContentType));
            itsClient.executeMethod(put);

            LOGGER.info("written: " + super.toByteArray().length);

            if (!put.succeeded()) {
                throw new IOException("PUT Method did not succeed."
                        + WebdavUtils.statusMessage(put));
            }
        } finally {
            WebdavUtils.releaseConnectionQuietly(put);
        }

        if (itsLockAfter) {
            itsWebdavManager.lockResource0(itsSeeMeUrl);
        }

    }

}
