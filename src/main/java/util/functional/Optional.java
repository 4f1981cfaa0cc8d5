/*
 * Serializable abstract base; subclasses supply get for the held value and isPresent to report
 * whether one is held.
 */
package util.functional;

import java.io.Serializable;

/**
 * Base of PresentOptional (a copy of Guava's Optional, whose constructor is not public).
 */
public abstract class Optional implements Serializable {
    public abstract Object get();

    public abstract boolean isPresent();
}
