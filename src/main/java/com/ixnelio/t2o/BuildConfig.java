package com.ixnelio.t2o;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
