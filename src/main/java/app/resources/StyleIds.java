/*
 * Holds one mutable static integer resource identifier for a theme.
 */
package app.resources;

public final class StyleIds {
  public static int themeResId = 2130969645;
}
