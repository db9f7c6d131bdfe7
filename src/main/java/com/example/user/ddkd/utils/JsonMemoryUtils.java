package com.example.user.ddkd.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.MessageDigest;

/**
 * A small persistent key-value store (per user uuid: the time of the last system message check),
 * and the md5 that signs socket messages.
 */
public class JsonMemoryUtils {
    private static JsonMemoryUtils instance;
    private SharedPreferences memory;

    public static synchronized JsonMemoryUtils getInstance(Context context) {
        if (instance == null) {
            instance = new JsonMemoryUtils();
        }
        // Re-fetched on each call; the same file backs every instance.
        instance.memory = context.getSharedPreferences("json_memory", Context.MODE_PRIVATE);
        return instance;
    }

    /**
     * True once the key was stored, even with an empty value.
     */
    public boolean SaveState(String key) {
        return memory.contains(key);
    }

    public void setInfo(String key, String value) {
        // commit writes synchronously, so the value is on disk when this returns.
        memory.edit().putString(key, value).commit();
    }

    public String getInfo(String key) {
        return memory.getString(key, "");
    }

    // Lowercase hex MD5 of the UTF-8 text.
    public static String md5Utils(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff drops the sign; two digits per byte, so 16 bytes give 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
