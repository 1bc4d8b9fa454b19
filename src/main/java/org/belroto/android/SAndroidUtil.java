/*
 * Supplies the class loader that loaded this library's classes, which the Parcelable types here
 * pass in when reading their own types back.
 */
package org.belroto.android;

public class SAndroidUtil {

    public static ClassLoader getClassLoader() {
        return SAndroidUtil.class.getClassLoader();
    }
}
