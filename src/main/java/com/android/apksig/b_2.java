package com.android.apksig;

import java.io.Closeable;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.util.List;

public interface b_2 extends Closeable {

    a_2 m0(String name)
            throws IllegalStateException;

    b_3 l(String name) throws IllegalStateException;

    d_2 w0()
            throws C4.a_2, NoSuchAlgorithmException, InvalidKeyException,
            SignatureException, IllegalStateException;

    void J() throws IllegalStateException;

    void L(H4.c_2 source)
            throws IOException, C4.a_2, IllegalStateException;

    c_2 A0(
            H4.c_2 first,
            H4.c_2 second,
            H4.c_2 third)
            throws IOException, C4.a_2, NoSuchAlgorithmException,
            InvalidKeyException, SignatureException, IllegalStateException;

    interface d_2 {
        void a();

        List<a_2> b();

        /**
         * Named byte contents; the array is copied on the way in and on the way out.
         */
        class a_2 {
            private final String a;
            private final byte[] b;


            /**
             * A null data array throws NullPointerException here; the name is stored unchecked and
             * may be null.
             */
            public a_2(String name, byte[] data) {
                this.a = name;
                this.b = data.clone();
            }

            public byte[] a() {
                return b.clone();
            }

            public String b() {
                return a;
            }

        }
    }

    interface b_3 {
        void a();

        H4.a_2 b();
    }

    /**
     * How an entry is to be handled, with the entry it refers to, if any.
     */
    class a_2 {
        private final a_3 a;
        private final b_3 b;

        /**
         * Leaves the entry null, so a() returns null for this instance.
         */
        public a_2(a_3 instruction) {
            this(instruction, null);
        }

        public a_2(a_3 instruction, b_3 entry) {
            this.a = instruction;
            this.b = entry;
        }

        /**
         * Returns the entry, not the instruction; null when built with the one-argument
         * constructor.
         */
        public b_3 a() {
            return b;
        }

        /**
         * Returns the instruction; the getter names run opposite to the field names.
         */
        public a_3 b() {
            return a;
        }

        public enum a_3 {
            SKIP,

            OUTPUT,

            OUTPUT_BY_ENGINE
        }
    }


    interface c_2 {
        void a();

        byte[] b();
    }
}
