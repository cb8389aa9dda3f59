// Stand-in for OkGo's IO helpers (not served): streams and objects to bytes, and bytes back to an object.
package com.lzy.okgo.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class IOUtils {
    public static byte[] toByteArray(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** The object serialised, or null when it cannot be. */
    public static byte[] toByteArray(Object input) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(input);
        } catch (IOException e) {
            return null;
        }
        return bytes.toByteArray();
    }

    /** The object read back, or null when the bytes hold none. */
    public static Object toObject(byte[] input) {
        if (input == null) return null;
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(input))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            return null;
        }
    }
}
