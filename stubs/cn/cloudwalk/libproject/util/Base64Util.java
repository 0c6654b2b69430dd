// Stand-in for the OCR SDK's base64 helper (no registry serves that SDK).
package cn.cloudwalk.libproject.util;

import java.util.Base64;

public class Base64Util {
    public static String encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }
}
