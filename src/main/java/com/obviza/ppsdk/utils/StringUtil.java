/*
 * Provides reversible string encoding and random id generation. toEncode XORs every byte with 123
 * and then Base64-encodes the bytes. jsonDecoder undoes both steps in reverse order, so a string
 * survives the round trip when both sides use the same default charset. The two create methods
 * draw characters from the public alphabets through one shared Random.
 */
package com.obviza.ppsdk.utils;

import baiwen.mandaring.base64.BASE64Decoder;
import baiwen.mandaring.base64.BASE64Encoder;

import com.obviza.sdk.LogUtil;

import java.io.IOException;
import java.util.Random;

public class StringUtil {
    public static final char[] nums = "0123456789".toCharArray();
    public static final char[] chars = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    /**
     * Shared by both generators. The field is public and not final, so replacing it changes their
     * output.
     */
    public static Random random = new Random();


    /**
     * @param values 明文
     * @return 密文
     */
    public static String toEncode(String values) {
        LogUtil.e("" + values);
        // 异或加密
        byte[] bytes = values.getBytes();
        // XOR with the same constant is its own inverse, so running the loop twice restores the
        // bytes. For example, 'A' (65) becomes 65^123 = 58, and 58^123 gives 65 again.
        for (int i = 0; i < bytes.length; i++)
            bytes[i] = (byte) (bytes[i] ^ 123);
        // Base64加密;
        String encode = new BASE64Encoder().encode(bytes);
        return encode;
    }


    public static String jsonDecoder(String str) throws IOException {
        byte[] bytes = str.getBytes();
        String string = new String(bytes);
        // Base64解密;
        byte[] bytes1 = new BASE64Decoder().decodeBuffer(string);
        // 异或解密
        for (int i = 0; i < bytes1.length; i++)
            bytes1[i] = (byte) (bytes1[i] ^ 123);
        // Built with the default charset, the same one getBytes used in toEncode.
        return new String(bytes1);
    }
    /**
     * 随机生成9位数字
     */
    public static String createRandomNine() {
        StringBuffer strBuf = new StringBuffer();
        // Nine digits, each drawn uniformly from nums, so leading zeros can occur, e.g.
        // "012345678". The result is always nine characters long.
        for (int i = 0; i < 9; i++) {
            int nextInt = random.nextInt(nums.length);
            strBuf.append(nums[nextInt]);
        }
        return strBuf.toString();
    }

    public static String createSixLetterAndNumber(){
        StringBuffer strBuf = new StringBuffer();
        // Six characters drawn uniformly from the 62 entries of chars, so both case and digits can
        // appear in any position.
        for (int i = 0; i < 6; i++) {
            int nextInt = random.nextInt(chars.length);
            strBuf.append(chars[nextInt]);
        }
        return strBuf.toString();
    }

}
