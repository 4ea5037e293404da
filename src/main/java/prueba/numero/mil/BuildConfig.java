package prueba.numero.mil;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
