package com.alvofen.android.blastlky;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.alvofen.android.blastlky";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 128107;
  public static final String VERSION_NAME = "128.107";
}
