// Stand-in for the baiwen.mandaring Base64 codec (no registry serves it): hands on to java.util.Base64.
package baiwen.mandaring.base64;

import java.io.IOException;
import java.util.Base64;

public class BASE64Decoder {
    /** Line breaks and other non-alphabet characters are skipped, as in MIME. */
    public byte[] decodeBuffer(String text) throws IOException {
        try {
            return Base64.getMimeDecoder().decode(text);
        } catch (IllegalArgumentException e) {
            throw new IOException(e.getMessage(), e);
        }
    }
}
