/*
 * Static, stateless helpers for the WebDAV client: building an HttpClient for a server URL,
 * joining and collapsing slash-separated paths, buffering a stream through the BSCW UTF-8 fix, and
 * releasing and describing HTTP methods. createHttpClient uses releaseConnectionQuietly and
 * statusMessage around its OPTIONS probe. It reuses a client carried by a neighbouring WebdavFile
 * when one exists, and the constants fix the pool size and timeouts of each client it creates
 * itself.
 */
package tordalor.webdav;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;

import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpMethodBase;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.auth.CredentialsProvider;
import org.apache.commons.httpclient.util.URIUtil;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;
import org.apache.jackrabbit.webdav.client.methods.OptionsMethod;
import org.apache.log4j.Logger;

import seeme.gui.SeeMeResourceGrabber;
import seeme.io.SeeMeURL;
import seeme.utils.Toolbox;

import tordalor.webdav.dialects.BSCW;

public class WebdavUtils {
    private static final Logger LOGGER = Logger.getLogger(WebdavUtils.class);

    public static final int CONNECTION_TIMEOUT_MS = 10 * 1000;
    public static final int SO_TIMEOUT_MS = 15 * 1000;
    public static final int MAX_TOTAL_CONNECTIONS = 4;

    public static void releaseConnectionQuietly(HttpMethodBase method) {
        if (method != null) {
            try {
                // Any Throwable from releasing is logged at info level and swallowed, so this can
                // sit in a finally block without masking the exception already in flight.
                method.releaseConnection();
            } catch (Throwable t) {
                LOGGER.info(t, t);
            }
        }
    }

    public static String concatSep(String a, String b) {
        String ret;
        // Inserts a slash only when neither side supplies one: "a"+"b" gives "a/b", "a/"+"b" gives
        // "a/b", and "a/"+"/b" keeps both to give "a//b".
        if (a.endsWith("/") || b.startsWith("/")) {
            ret = a + b;
        } else {
            ret = a + "/" + b;
        }

        return ret;
    }

    public static String normalize(String input) {
        String ret = input;
        String prev;
        // Repeats both rewrites until a pass changes nothing, because one pass can leave more to
        // do: "/././" first becomes "/./" and needs a second pass to reach "/", while
        // "/a/b/../c/./d" reaches "/a/c/d" in its first pass.
        do {
            prev = ret;
            ret = ret.replace("/./", "/");
            // Only a segment followed by "/../" collapses, one per pass, so a trailing "/.." with
            // no slash after it is left as it is.
            ret = ret.replaceFirst("\\/[^/]+\\/\\.\\.\\/", "/");
        } while (!StringUtils.equals(ret, prev));
        return ret;
    }

    public static HttpClient createHttpClient(
                            URL httpUrl,
                            CredentialsProvider credentialsProvider,
                            SeeMeURL neighbor) throws IOException {

        // A neighbour whose template file is a WebdavFile with a client short-circuits everything
        // below: that client is returned as is, without applying the given credentials and without
        // sending OPTIONS.
        if (neighbor != null && neighbor.getTemplateFile() instanceof WebdavFile) {
            WebdavFile file = (WebdavFile) neighbor.getTemplateFile();

            if(file.getClient() != null) {
                return file.getClient();
            }
        }

        HttpClient httpClient = new HttpClient();
        MultiThreadedHttpConnectionManager connectionManager =
                new MultiThreadedHttpConnectionManager();
        connectionManager.getParams().setMaxTotalConnections(MAX_TOTAL_CONNECTIONS);
        connectionManager.getParams().setConnectionTimeout(CONNECTION_TIMEOUT_MS);
        connectionManager.getParams().setSoTimeout(SO_TIMEOUT_MS);
        httpClient.setHttpConnectionManager(connectionManager);

        if (credentialsProvider != null) {
            httpClient.getParams().setParameter(CredentialsProvider.PROVIDER, credentialsProvider);
            // With credentials present, authentication is sent preemptively instead of waiting for
            // a challenge.
            httpClient.getParams().setAuthenticationPreemptive(true);
        }

        HostConfiguration h = new HostConfiguration();
        h.setHost(httpUrl.getHost(), httpUrl.getPort(), httpUrl.getProtocol());
        httpClient.setHostConfiguration(h);

        OptionsMethod options = null;
        try {
            // OPTIONS on the path-encoded URL probes the server; a non-success status is only
            // logged and the client is still returned, while transport failures become
            // IOExceptions below.
            options = new OptionsMethod(URIUtil.encodePath(httpUrl.toExternalForm()));
            httpClient.executeMethod(options);
            LOGGER.debug("OPTIONS result: \n\r" + options.getResponseBodyAsString());
            if (!options.succeeded()) {
                LOGGER.error("OPTIONS Method did not succeed." + statusMessage(options));
                LOGGER.error("OPTIONS result: \n\r" + options.getResponseBodyAsString());
            }
        } catch (UnknownHostException unknownHostException) {
            throw new IOException(SeeMeResourceGrabber.getText("io.unknownHostException",
                    new Object[] {unknownHostException.getMessage()}));
        } catch (SocketTimeoutException soTimeoutException) {
            LOGGER.info(soTimeoutException);
            throw new IOException(SeeMeResourceGrabber.getText("io.socketTimeoutException"));
        } catch (HttpException httpException) {
            LOGGER.info(httpException);
            throw new IOException(httpException.getLocalizedMessage());
        } catch (IOException ioe) {   // do not weaken exception
            throw ioe;
        } catch (Throwable t) {
            Toolbox.rethrowUnchecked(t);
            throw new IOException(t);
        } finally {
            // Runs on every path, including when building the method failed and options is still
            // null, which releaseConnectionQuietly ignores.
            releaseConnectionQuietly(options);
        }
        return httpClient;
    }

    /**
     * Reads the stream completely and returns a new stream over its bytes
     * with the UTF-8 fixed for BSCW.
     *
     * @param in
     * @return stream with fixed content
     */
    public static InputStream patchInputStream(InputStream in)
            throws IOException {
        // A null stream fails with IllegalArgumentException; a non-null one is read to its end but
        // not closed, so closing it stays with the caller.
        Validate.notNull(in, "Parameter 'in' must not be null");

        ByteArrayOutputStream bos = new ByteArrayOutputStream(4096);
        byte[] buf = new byte[4096];
        int len;
        while((len=in.read(buf)) != -1) {
            bos.write(buf, 0, len);
        }
        byte[] bytes = bos.toByteArray();

        bytes = BSCW.fixUTF8(bytes);
        return new ByteArrayInputStream(bytes);
    }

    public static String statusMessage(HttpMethodBase method) {
        if (method == null) {
            return "";
        }
        if (!method.isRequestSent()){
            return "";
        }
        // The leading space lets callers append the result directly to a message, as the OPTIONS
        // error log does; it reports the status text, not the numeric code.
        return " (Http-Status=" + method.getStatusText() + ")";
    }

}
