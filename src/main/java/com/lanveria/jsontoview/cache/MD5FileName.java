/*
 * Builds a file name from a string by hashing its platform-default-charset bytes with MD5 and
 * writing the hash in base 36, which uses the digits and lowercase letters.
 */
package com.lanveria.jsontoview.cache;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 获取字符串的MD5序列，来按照此规则生成文件名
 *
 * @ClassName: MD5FileName
 */
public class MD5FileName {
    private static final String HASH_ALGORITHM = "MD5";
    private static final int RADIX = 10 + 26;

    private byte[] getMD5(byte[] data) {
        byte[] hash = null;
        try {
            MessageDigest digest = MessageDigest.getInstance(HASH_ALGORITHM);
            digest.update(data);
            hash = digest.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return hash;
    }

    public String generate(String imageUri) {
        byte[] imageNameBytes = imageUri.getBytes();
        byte[] md5 = getMD5(imageNameBytes);
        // The digest bytes are read as a signed two's-complement number, so abs() folds negative
        // hashes to positive ones; the text has no leading zeros and its length varies.
        BigInteger bi = new BigInteger(md5).abs();
        return bi.toString(RADIX);
    }
}
