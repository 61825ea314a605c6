/*
 * Stores strings and JSON-serialised objects as Base64 text in libGDX local storage. Each write
 * encodes the whole string and overwrites the file. Reads decode it back, and a missing or empty
 * file yields an empty string, which readClassFromFile turns into null. The write log shows plain
 * text, while the read log shows the encoded text.
 */
package com.taldalor.engine.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Base64Coder;
import com.badlogic.gdx.utils.Json;

public class LDDiskUtils {

    public static void writeStringToFile(final String fileName, final String data) {
        Gdx.app.debug("writeStringToFile:", data);
        final FileHandle file = Gdx.files.local(fileName);
        file.writeString(Base64Coder.encodeString(data), false);
    }

    public static String readStringFromFile(final String fileName) {
        final FileHandle file = Gdx.files.local(fileName);
        if(file != null && file.exists()) {
            final String data = file.readString();
            Gdx.app.debug("readStringFromFile:", data);
            // An empty file skips decoding and falls through to the empty-string result.
            if(!data.isEmpty()) return Base64Coder.decodeString(data);
        }
        return "";
    }

    public static <T> void writeClassToFile(final T obj, final String fileName) {
        writeStringToFile(fileName, new Json().toJson(obj));
    }

    public static <T> T readClassFromFile(final String fileName, final Class<T> clss) {
        final String code = readStringFromFile(fileName);
        // The empty string from a missing file becomes null instead of a JSON parse.
        if(!code.isEmpty()) return new Json().fromJson(clss, code);
        else return null;
    }

    public static boolean fileExists(final String name) {
        return Gdx.files.local(name).exists();
    }

    public static boolean deleteFile(final String name) {
        return Gdx.files.local(name).delete();
    }

}
