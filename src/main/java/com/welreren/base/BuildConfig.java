package com.welreren.base;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
