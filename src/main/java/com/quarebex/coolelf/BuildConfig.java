package com.quarebex.coolelf;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
