package zentaren.eternal.night;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
