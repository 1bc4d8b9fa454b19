/*
 * Implemented by hosts that copy a given object, reporting the outcome as a boolean.
 */
package com.welreren.common.base;

public interface IDCopyObject {
	
	boolean copyObject(Object object);

}
