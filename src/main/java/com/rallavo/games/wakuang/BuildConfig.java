package com.rallavo.games.wakuang;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
