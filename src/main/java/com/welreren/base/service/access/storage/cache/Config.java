/*
 * Holds the base folder name for stored XML; the name already ends with a slash.
 */
package com.welreren.base.service.access.storage.cache;

public class Config {

    /**
     * xml存储目录(是一个相对路径的跟目录)
     * */

    public final static String ROOT_DIRECTORY_NAME = "Welreren/";
}
