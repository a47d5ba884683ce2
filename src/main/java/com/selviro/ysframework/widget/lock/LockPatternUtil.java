/*
 * Turns a pattern into a SHA-1 digest of its dot indexes in drawing order, and compares a drawn
 * pattern against a stored digest. checkPattern hashes through patternToHash, so saving and
 * checking use the same order-sensitive encoding.
 */
package com.selviro.ysframework.widget.lock;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;

/**
 *    desc   : 手势密码工具：a pattern is kept only as the SHA-1 hash of its dot indexes.
 */
public final class LockPatternUtil {

    private LockPatternUtil() {
    }

    /**
     * The hash of the pattern's dots in drawing order; null for an empty pattern.
     */
    public static byte[] patternToHash(List<LockPatternView.Cell> pattern) {
        if (pattern == null || pattern.isEmpty()) {
            return null;
        }
        byte[] bytes = new byte[pattern.size()];
        for (int i = 0; i < pattern.size(); i++) {
            // Each cell becomes one byte from 0 to 8. For example, the top row drawn left to right
            // gives bytes 0, 1, 2, which hash differently from 2, 1, 0.
            bytes[i] = (byte) pattern.get(i).getIndex();
        }
        try {
            return MessageDigest.getInstance("SHA-1").digest(bytes);
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-1, so this path is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Whether the pattern is the one whose hash was saved.
     */
    public static boolean checkPattern(List<LockPatternView.Cell> pattern, byte[] password) {
        byte[] hash = patternToHash(pattern);
        // An empty pattern or a missing stored hash never matches.
        return hash != null && password != null && Arrays.equals(hash, password);
    }
}
