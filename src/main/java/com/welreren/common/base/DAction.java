package com.welreren.common.base;

/**
 * A request to the Callga service: its protocol number and its arguments by position, which
 * ADBaseActivity.doAction casts to the types of the remote call.
 */
public class DAction {
	private int			mProtocol;
	private Object[]	mArgs;

	public DAction(int protocol, Object... args) {
		this.mProtocol = protocol;
		this.mArgs = args;
	}

	public int getProtocol() {
		return mProtocol;
	}

	/**
	 * Indexes follow the order given to the constructor. An index out of range throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public Object get(int index) {
		return mArgs[index];
	}

	/**
	 * A value that is not a String throws ClassCastException. A null passes through as null.
	 */
	public String getString(int index) {
		return (String) mArgs[index];
	}
}
