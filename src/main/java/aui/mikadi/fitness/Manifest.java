/*
 * Holds the app's custom C2D_MESSAGE permission name as a string constant.
 */
package aui.mikadi.fitness;

public final class Manifest {

  public static final class permission {
    public static final String C2D_MESSAGE = "aui.mikadi.fitness.permission.C2D_MESSAGE";
  }

}
