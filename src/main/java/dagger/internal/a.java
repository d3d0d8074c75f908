package dagger.internal;

/** A provider that calls its delegate once and caches the result. */
public final class a<T> implements javax.inject.a<T> {

  /** Marks that no instance has been cached yet. */
  public static final Object O = new Object();

  /** The delegate that creates the instance; cleared once it has been used. */
  public volatile javax.inject.a<T> M;
  /** The cached instance. */
  public volatile Object N = O;

  /** Returns the cached instance, creating it if necessary. */
  @SuppressWarnings("unchecked")
  @Override
  public final T get() {
    // Double-checked locking: once N holds an instance, this volatile read returns it without
    // taking the lock.
    Object result = N;
    if (result == O) {
      synchronized (this) {
        result = N;
        if (result == O) {
          result = M.get();
          Object current = N;
          // A recursive call may already have stored a different instance.
          if (current != O && current != result) {
            throw new IllegalStateException("Scoped provider was invoked recursively returning different results: "
                + current + " & " + result + ". This is likely due to a circular dependency.");
          }
          N = result;
          // Clearing M lets the delegate be collected. It is never called again, because N no
          // longer equals O.
          M = null;
        }
      }
    }
    return (T) result;
  }
}
