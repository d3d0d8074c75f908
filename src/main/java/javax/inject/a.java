package javax.inject;

/**
 * Supplies instances of T through get. Implementations decide whether to cache them.
 */
public interface a<T>{
	T get();
}
