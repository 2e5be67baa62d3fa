// Stand-in for the baiwen.mandaring Base64 codec (no registry serves it): hands on to java.util.Base64.
package baiwen.mandaring.base64;

import java.util.Base64;

public class BASE64Encoder {
    public String encode(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }
}
