/*
 * Declares the steps of an APK signing engine that a caller drives while copying an APK. The
 * caller reports each input and output JAR entry, asks for the JAR signature entries to add,
 * passes the APK signing block and the ZIP sections, and finally reports completion. Calls that
 * return a request hand back data the caller uses and then acknowledges with done(). Every step
 * declares IllegalStateException, for calls that the engine's state does not allow.
 */
package com.android.apksig;

import com.android.apksig.apk.ApkFormatException;
import com.android.apksig.util.DataSink;
import com.android.apksig.util.DataSource;

import java.io.Closeable;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.util.List;

public interface ApkSignerEngine extends Closeable {

    InputJarEntryInstructions inputJarEntry(String name)
            throws IllegalStateException;

    /**
     * The returned request supplies a sink for the entry's bytes; done() follows once they are
     * written.
     */
    InspectJarEntryRequest outputJarEntry(String name) throws IllegalStateException;

    OutputJarSignatureRequest outputJarEntries()
            throws ApkFormatException, NoSuchAlgorithmException, InvalidKeyException,
            SignatureException, IllegalStateException;

    void outputDone() throws IllegalStateException;

    void inputApkSigningBlock(DataSource source)
            throws IOException, ApkFormatException, IllegalStateException;

    /**
     * The three DataSources are the parts of the output ZIP; the returned request carries the
     * signing block computed over them.
     */
    OutputApkSigningBlockRequest outputZipSections(
            DataSource zipEntries,
            DataSource zipCentralDirectory,
            DataSource zipEocd)
            throws IOException, ApkFormatException, NoSuchAlgorithmException,
            InvalidKeyException, SignatureException, IllegalStateException;

    interface OutputJarSignatureRequest {
        void done();

        /**
         * Entries the caller adds to the output JAR before calling done().
         */
        List<JarEntry> getAdditionalJarEntries();

        /**
         * Named byte contents; the array is copied on the way in and on the way out.
         */
        class JarEntry {
            private final String name;
            private final byte[] data;


            /**
             * A null data array throws NullPointerException here; the name is stored unchecked and
             * may be null.
             */
            public JarEntry(String name, byte[] data) {
                this.name = name;
                this.data = data.clone();
            }

            /**
             * Returns a fresh copy on every call, so changing the returned array leaves the entry
             * unchanged, and each call pays for a full copy.
             */
            public byte[] getData() {
                return data.clone();
            }

            public String getName() {
                return name;
            }

        }
    }

    interface InspectJarEntryRequest {
        void done();

        DataSink getDataSink();
    }

    /**
     * How an entry is to be handled, with the entry it refers to, if any.
     */
    class InputJarEntryInstructions {
        private final OutputPolicy outputPolicy;
        private final InspectJarEntryRequest inspectJarEntryRequest;

        /**
         * Leaves the entry null, so getInspectJarEntryRequest() returns null for this instance.
         */
        public InputJarEntryInstructions(OutputPolicy outputPolicy) {
            this(outputPolicy, null);
        }

        /**
         * Both values are stored as given, with no null checks.
         */
        public InputJarEntryInstructions(OutputPolicy outputPolicy, InspectJarEntryRequest inspectJarEntryRequest) {
            this.outputPolicy = outputPolicy;
            this.inspectJarEntryRequest = inspectJarEntryRequest;
        }

        /**
         * Returns the entry, not the instruction; null when built with the one-argument
         * constructor.
         */
        public InspectJarEntryRequest getInspectJarEntryRequest() {
            return inspectJarEntryRequest;
        }

        /**
         * Returns the instruction.
         */
        public OutputPolicy getOutputPolicy() {
            return outputPolicy;
        }

        public enum OutputPolicy {
            SKIP,

            OUTPUT,

            OUTPUT_BY_ENGINE
        }
    }


    interface OutputApkSigningBlockRequest {
        void done();

        /**
         * The signing block bytes that the caller places in the output APK.
         */
        byte[] getApkSigningBlock();
    }
}
