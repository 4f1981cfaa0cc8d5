/*
 * Immutable label and count pair, shown by the adapter as name (count).
 */
package app.ui2;

public final class NamedCount {
   public final String name;
   public final int count;

   public NamedCount(String name, int count) {
      this.name = name;
      this.count = count;
   }
}
