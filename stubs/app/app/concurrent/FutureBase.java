package app.concurrent;

/**
 * Stand-in for Guava's AbstractFuture.TrustedFuture (package-private in guava 31.1): a FutureImpl
 * whose outcome other FutureImpls may copy directly.
 */
public abstract class FutureBase extends FutureImpl {
}
