package org.belroto.android;

/** 
 * WARNING: This code is auto-generated. Do not modify it by hand; it would only be overwritten.
 */
public final class BuildConfig {
    public final static boolean DEBUG = true;
}
