package tordalor.webdav.dialects;

import java.io.ByteArrayOutputStream;

/**
 * BSCW servers may send Latin-1 characters inside documents that are meant to be UTF-8.
 */
public final class BSCW {

    private BSCW() {
    }

    /**
     * Keeps every valid UTF-8 sequence as it is; each other byte is read as a Latin-1 character
     * and becomes that character's UTF-8 encoding.
     */
    public static byte[] fixUTF8(byte[] bytes) {
        ByteArrayOutputStream ret = new ByteArrayOutputStream(bytes.length);
        int i = 0;
        while (i < bytes.length) {
            int length = validSequenceLength(bytes, i);
            if (length > 0) {
                ret.write(bytes, i, length);
                i += length;
            } else {
                int latin1 = bytes[i++] & 0xFF;
                ret.write(0xC0 | latin1 >> 6);
                ret.write(0x80 | latin1 & 0x3F);
            }
        }
        return ret.toByteArray();
    }

    /**
     * The length of the valid UTF-8 sequence that starts at start, or 0 where none does.
     */
    private static int validSequenceLength(byte[] bytes, int start) {
        int lead = bytes[start] & 0xFF;
        if (lead < 0x80) {
            return 1;
        }
        int length = lead < 0xC2 ? 0 : lead < 0xE0 ? 2 : lead < 0xF0 ? 3 : lead < 0xF5 ? 4 : 0;
        if (length == 0 || start + length > bytes.length) {
            return 0;
        }
        int codePoint = lead & (0x7F >> length);
        for (int i = start + 1; i < start + length; i++) {
            if ((bytes[i] & 0xC0) != 0x80) {
                return 0;
            }
            codePoint = codePoint << 6 | bytes[i] & 0x3F;
        }
        // overlong forms, surrogates and code points beyond U+10FFFF are no valid UTF-8
        int min = length == 2 ? 0x80 : length == 3 ? 0x800 : 0x10000;
        if (codePoint < min || codePoint > 0x10FFFF
                || (codePoint >= 0xD800 && codePoint <= 0xDFFF)) {
            return 0;
        }
        return length;
    }
}
