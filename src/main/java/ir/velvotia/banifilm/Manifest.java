/*
 * Holds the app's cloud-messaging receive permission name as a constant.
 */
package ir.velvotia.banifilm;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "ir.velvotia.banifilm.gcm.permission.C2D_MESSAGE";
  }
}
