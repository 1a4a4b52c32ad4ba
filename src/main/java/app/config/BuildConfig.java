package app.config;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zenrovio.mojitokuikit";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "mainB4";
  public static final int VERSION_CODE = 8;
  public static final String VERSION_NAME = "1.2.3";
}
