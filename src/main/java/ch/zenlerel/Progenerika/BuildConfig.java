package ch.zenlerel.Progenerika;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
