/*
 * Holds three mutable static integer resource identifiers for dimensions.
 */
package app.resources;

public final class DimenIds {
  public static int firstDimenId = 2131165434;

  public static int secondDimenId = 2131165435;

  public static int thirdDimenId = 2131165436;
}
