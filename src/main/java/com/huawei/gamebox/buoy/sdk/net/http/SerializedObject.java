/*
 * Saves one object of type T to a fixed file with Java object serialization and reads it back from
 * the same path. write replaces the file's contents and reports success as a boolean. read
 * deserializes whatever is stored there and returns it cast to T, or null on any failure. Both
 * methods log exceptions instead of throwing them, and always close both of their streams in
 * finally through null-tolerant helpers. getFileLastModified lets a caller check how old the
 * stored copy is without reading it.
 */
package com.huawei.gamebox.buoy.sdk.net.http;

import com.huawei.gamebox.buoy.sdk.util.DebugConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SerializedObject<T> {
    private String filePath;
    private static String tag = SerializedObject.class.getSimpleName();

    public SerializedObject(String filePath) {
        this.filePath = filePath;
    }

    /**
     * Each close helper logs an IOException instead of throwing it, so a failed first close in a
     * finally block still lets the second close run.
     */
    private void safeCloseFileOutputStream(FileOutputStream stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                DebugConfig.e(tag, e.getMessage());
            }
        }
    }

    private void safeCloseInputStream(FileInputStream stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                DebugConfig.e(tag, e.getMessage());
            }
        }
    }

    private void safeCloseObjInStream(ObjectInputStream stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                DebugConfig.e(tag, e.getMessage());
            }
        }
    }

    private void safeCloseObjOutStream(ObjectOutputStream stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                DebugConfig.e(tag, e.getMessage());
            }
        }
    }

    public long getFileLastModified() {
        // File.lastModified returns 0 when the file doesn't exist or can't be read, so callers get
        // 0 rather than an exception.
        return new File(filePath).lastModified();
    }

    @SuppressWarnings("unchecked")
    public T read() {
        // object starts as null and is only replaced by a successful readObject, so any exception
        // below leaves the method returning null.
        FileInputStream fileIn = null;
        ObjectInputStream in = null;
        Object object = null;
        try {
            fileIn = new FileInputStream(filePath);
            in = new ObjectInputStream(fileIn);
            object = in.readObject();
            // If the stored value is itself null, getClass throws a NullPointerException, which
            // the generic catch logs, and the result is still null.
            DebugConfig.d(tag, "read type " + object.getClass() + " from disk sucessfully.");
        } catch (FileNotFoundException e) {
            DebugConfig.e(tag, "read FileNotFoundException", e);
        } catch (Exception e) {
            DebugConfig.e(tag, "read Exception", e);
        } finally {
            safeCloseInputStream(fileIn);
            safeCloseObjInStream(in);
        }
        // Because of erasure this cast checks nothing here; a stored object of another type only
        // fails with ClassCastException where the caller uses it as T.
        return (T) object;
    }

    public boolean write(T serializeObj) {
        boolean bWriteSuccess = false;
        FileOutputStream fileOut = null;
        ObjectOutputStream out = null;
        try {
            // FileOutputStream truncates an existing file, so a failure after this line can leave
            // the previous contents lost.
            fileOut = new FileOutputStream(filePath);
            out = new ObjectOutputStream(fileOut);
            out.writeObject(serializeObj);
            // The flag is set as soon as writeObject returns; a null argument writes a null
            // reference and still returns true even though the log line after it throws.
            bWriteSuccess = true;
            DebugConfig.d(tag, "write type " + serializeObj.getClass() + " to disk sucessfully.");
        } catch (FileNotFoundException e) {
            DebugConfig.e(tag, "write FileNotFoundException", e);
        } catch (Exception e) {
            DebugConfig.e(tag, "write Exception", e);
        } finally {
            safeCloseFileOutputStream(fileOut);
            safeCloseObjOutStream(out);
        }
        return bWriteSuccess;
    }
}
