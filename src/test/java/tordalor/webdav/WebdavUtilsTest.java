/*
 * Checks the static helpers of WebdavUtils against fixed inputs: repairing the bytes of an input
 * stream, removing dot segments from a path, joining two path parts with a separator, and the
 * message given when an HTTP client is created for a host that does not resolve. Each test calls
 * the helper directly and compares its result with an exact expected value.
 */
package tordalor.webdav;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

import seeme.gui.SeeMeResourceGrabber;

public class WebdavUtilsTest {

    /**
     * Wraps the bytes in a stream, runs it through patchInputStream and reads the result to the
     * end, so each test can compare plain byte arrays.
     */
    private static byte[] patched(byte[] aBytes) throws IOException {
        return WebdavUtils.patchInputStream(new ByteArrayInputStream(aBytes)).readAllBytes();
    }

    @Test
    public void patchInputStreamTurnsLatin1BytesIntoUtf8AndKeepsValidUtf8() throws IOException {
        // The first ü is in UTF-8 form (0xC3 0xBC) and the second is a single Latin-1 byte (0xFC).
        // Both must come out as the same character, so a valid sequence is kept and a stray high
        // byte is read as Latin-1.
        byte[] mixed = {'a', (byte) 0xC3, (byte) 0xBC, (byte) 0xFC, 'b'};
        assertEquals("aüüb", new String(patched(mixed), StandardCharsets.UTF_8));

        // ASCII, ü, € and 𝄞 cover UTF-8 sequences of one, two, three and four bytes, and each must
        // pass through unchanged byte for byte.
        byte[] valid = "plain ASCII, ü, € and 𝄞".getBytes(StandardCharsets.UTF_8);
        assertArrayEquals(valid, patched(valid));

        // a lead byte without its continuation, and an overlong form, are Latin-1 too
        byte[] broken = {(byte) 0xE2, (byte) 0x82, 'x', (byte) 0xC0, (byte) 0xAF};
        // Each broken byte becomes the Latin-1 character of the same value. For example, 0xE2
        // turns into U+00E2, which is then written as two UTF-8 bytes.
        assertEquals("\u00E2\u0082x\u00C0\u00AF", new String(patched(broken), StandardCharsets.UTF_8));
    }

    @Test
    public void normalizeRemovesDotSegments() {
        // "./" is dropped and "a/.." cancels out, leaving "/dav/b.cme".
        assertEquals("/dav/b.cme", WebdavUtils.normalize("/dav/./a/../b.cme"));
        // Two ".." segments in a row cancel both b and a.
        assertEquals("/dav/c.cme", WebdavUtils.normalize("/dav/a/b/../../c.cme"));
        assertEquals("/dav/a/b.cme", WebdavUtils.normalize("/dav/a/b.cme"));
    }

    @Test
    public void concatSepAddsASeparatorOnlyWhereNeitherSideHasOne() {
        // Across these three cases exactly one slash ends up between the parts, whether it is
        // missing from both sides or already present on one of them.
        assertEquals("dav/x.seeme", WebdavUtils.concatSep("dav", "x.seeme"));
        assertEquals("dav/x.seeme", WebdavUtils.concatSep("dav/", "x.seeme"));
        assertEquals("dav/x.seeme", WebdavUtils.concatSep("dav", "/x.seeme"));
    }

    @Test
    public void createHttpClientTurnsAnUnknownHostIntoTheLocalizedMessage() throws IOException {
        try {
            // The .invalid domain is reserved and never resolves, so creating the client has to
            // fail.
            WebdavUtils.createHttpClient(new URL("http://no-such-host.invalid/dav/"), null, null);
            fail("reached an unknown host");
        } catch (IOException e) {
            // The expected message is looked up with the same resource key and filled in with the
            // host name, so the check does not depend on the bundle's wording or language.
            assertEquals(SeeMeResourceGrabber.getText("io.unknownHostException",
                    new Object[] {"no-such-host.invalid"}), e.getMessage());
        }
    }
}
