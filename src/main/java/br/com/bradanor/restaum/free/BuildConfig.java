package br.com.bradanor.restaum.free;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
