/*
 * Builds authentication tokens through a native library that is loaded once when the class
 * initialises. The token methods return null unless the library loaded and verifySdk has returned
 * true, which sets a shared permission flag that stays set for the process. Content and file
 * tokens join the device values from HttpParamsUtils and a lowercase hex MD5 of the data with
 * underscores, then hand the result to the native routine. getToken passes the access key
 * directly. The HMAC and Base64 helpers turn a key and text into a single-line Base64 signature.
 */
package com.vivo.aisdk.support;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class AuthUtils {
    private static final String DEFAULT_ENCODING = "UTF-8";
    /**
     * Set only by the static initialiser: true when the native library loaded; when false, every
     * native-backed method returns early.
     */
    private static boolean isInit;
    /**
     * Starts false and is only ever set to true, by a successful verifySdk.
     */
    private static final AtomicBoolean sHasPermission = new AtomicBoolean(false);
    private final static String TAG = "AuthUtils";
    /**
     * Value nativeVerify must return for verification to count as passed.
     */
    private final static int SUCCESS = 1;

    static {
        try {
            System.loadLibrary("aisdk");
            isInit = true;
        } catch (UnsatisfiedLinkError e) {
            LogUtils.e("load auth so error ", e.getMessage());
            isInit = false;
        }
    }

    private static String base64ToString(byte[] code) {
        if (code == null) {
            return null;
        }
        try {
            byte[] encodeBytes = Base64.encode(code, Base64.DEFAULT);
            String encodeStr = new String(encodeBytes, DEFAULT_ENCODING);
            // Base64.DEFAULT wraps long output with newline characters; removing them yields a
            // single-line string.
            return encodeStr.replaceAll("\n", "");
        } catch (UnsupportedEncodingException e) {
            LogUtils.e(TAG, "base64ToString error " + e.getMessage());
            return null;
        }
    }

    public static String getContentToken(byte[] content) {
        if (!isInit) {
            return null;
        }
        synchronized (sHasPermission) {
            if (!sHasPermission.get()) {
                return null;
            }
        }
        // The source has the form imei_emmcId_md5; if hashing failed the last part is empty,
        // because md5 returns whatever it had built.
        StringBuilder source = new StringBuilder();
        source.append(HttpParamsUtils.getImei()).append("_");
        source.append(HttpParamsUtils.getEmmcId()).append("_");
        source.append(md5(content));
        return nativeEncrypt(source.toString());
    }

    public static String getFileToken(File file) {
        if (!isInit) {
            return null;
        }
        synchronized (sHasPermission) {
            if (!sHasPermission.get()) {
                return null;
            }
        }
        StringBuilder source = new StringBuilder();
        source.append(HttpParamsUtils.getImei()).append("_");
        source.append(HttpParamsUtils.getEmmcId()).append("_");
        source.append(md5(file));
        return nativeEncrypt(source.toString());
    }

    public static String getToken(String accessKey) {
        if (!isInit) {
            return null;
        }
        synchronized (sHasPermission) {
            if (!sHasPermission.get()) {
                return null;
            }
        }
        // Null and empty keys both give null without reaching native code.
        if (TextUtils.isEmpty(accessKey)) {
            return null;
        }
        return nativeEncrypt(accessKey);
    }

    private static byte[] hmacSha(String secretKey, String data, String cipher) {
        // Returns null for an empty key or empty data, and on any failure such as an unknown
        // algorithm name.
        if (TextUtils.isEmpty(secretKey) || TextUtils.isEmpty(data)) {
            return null;
        }

        try {
            SecretKeySpec signingKey = new SecretKeySpec(secretKey.getBytes(DEFAULT_ENCODING), cipher);
            Mac mac = Mac.getInstance(cipher);
            mac.init(signingKey);
            return mac.doFinal(data.getBytes(DEFAULT_ENCODING));
        } catch (Exception e) {
            LogUtils.e(TAG, cipher + " cipher error");
        }
        return null;
    }

    private static String hmacSha1(String secretKey, String data) {
        if (TextUtils.isEmpty(secretKey) || TextUtils.isEmpty(data)) {
            // Unlike hmacSha, empty input or a failed MAC returns the data unchanged rather than
            // null.
            return data;
        }

        byte[] byteHMAC = hmacSha(secretKey, data, "HmacSHA1");
        if (byteHMAC == null) {
            return data;
        }
        return base64ToString(byteHMAC);
    }

    private static String hmacSha256(String secretKey, String data) {
        if (TextUtils.isEmpty(secretKey) || TextUtils.isEmpty(data)) {
            return data;
        }

        byte[] byteHMAC = hmacSha(secretKey, data, "HmacSHA256");
        if (byteHMAC == null) {
            return data;
        }
        return base64ToString(byteHMAC);
    }

    private static String md5(File dataFile) {
        StringBuilder builder = new StringBuilder();
        FileInputStream in = null;
        try {
            in = new FileInputStream(dataFile);
            // Maps the whole file read-only, from offset 0 to its current length, so the digest
            // reads it without copying it into a Java array.
            MappedByteBuffer byteBuffer = in.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, dataFile.length());
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(byteBuffer);
            byte[] digest = messageDigest.digest();
            for (byte b : digest) {
                // Masking with 0xFF turns negative bytes into 0–255; a value below 16 gives one
                // digit and is padded, so byte 0x0a becomes "0a" and a successful digest yields 32
                // hex characters.
                String s = Integer.toHexString(b & 0xFF);
                if (s.length() == 1) {
                    s = "0" + s;
                }
                builder.append(s);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "MD5 error " + e.getMessage());
        } finally {
            // Runs even when opening or mapping fails; closeQuietly skips a null stream.
            IOUtils.closeQuietly(in);
        }
        return builder.toString();
    }

    private static String md5(byte[] data) {
        StringBuilder builder = new StringBuilder();
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(data);
            byte[] digest = messageDigest.digest();
            for (byte b : digest) {
                String s = Integer.toHexString(b & 0xFF);
                if (s.length() == 1) {
                    s = "0" + s;
                }
                builder.append(s);
            }
        } catch (Exception e) {
            // If the digest fails, the builder is still empty and an empty string is returned.
            LogUtils.e(TAG, "MD5 error " + e.getMessage());
        }
        return builder.toString();
    }

    private static native String nativeEncrypt(String query);

    private static native int nativeVerify(Object context);

    public static boolean verifySdk(Context context) {
        if (!isInit) {
            return false;
        }
        int result;
        try {
            // The Context is passed as a plain Object to the native check; any exception it throws
            // is logged and treated as failure.
            result = nativeVerify(context);
        } catch (Exception e) {
            LogUtils.e(TAG, "nativeVerify Exception :" + e.toString());
            return false;
        }
        if (result == SUCCESS) {
            synchronized (sHasPermission) {
                sHasPermission.set(true);
            }
            return true;
        } else {
            return false;
        }
    }
}
