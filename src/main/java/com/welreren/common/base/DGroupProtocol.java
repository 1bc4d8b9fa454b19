/*
 * Command codes 200 to 205 for group lifecycle and membership: create, dissolve, add a member,
 * remove a member, exit and list members.
 */
package com.welreren.common.base;

public class DGroupProtocol {
	 public final static int CREATE = 200;
	 public final static int DISSOLUTION = 201;
	 public final static int ADD_SOMEONE = 202;
	 public final static int REMOVE_SOMEONE = 203;
	 public final static int EXIT_GROUP = 204;
	 public final static int GET_GROUP_MEMBERS = 205;
	 
}
