package com.mm.dogidentifier;

import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * The application of the tests (robolectric.properties names it). Native graphics look up their
 * JNI classes the first time a picture is read from a file descriptor; when two of Glide's
 * decoding threads are the first at once, the JVM hangs or aborts ("JniConstants: Class not
 * found"). So the test thread reads an empty file's descriptor first.
 */
public class TestApp extends App {

    @Override
    public void onCreate() {
        // The temp file is empty and decodes to nothing. Only the one-time lookup matters.
        try (FileInputStream empty = new FileInputStream(File.createTempFile("empty", null, getCacheDir()))) {
            BitmapFactory.decodeFileDescriptor(empty.getFD());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // Placed before super.onCreate, ahead of whatever the app starts there.
        super.onCreate();
    }
}
