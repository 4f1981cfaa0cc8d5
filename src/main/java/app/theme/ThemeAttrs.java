/*
 * Exposes five attribute resource ids as one shared static array.
 */
package app.theme;

public abstract class ThemeAttrs {
  public static final int[] attrs = new int[] {
      16843071,
      16843072,
      2130969143,
      2130969144,
      2130969518
  };
}
