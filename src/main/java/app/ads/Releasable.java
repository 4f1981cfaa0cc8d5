/*
 * Declares one no-argument `release` method that implementers provide.
 */
package app.ads;

public interface Releasable {
   void release();
}
