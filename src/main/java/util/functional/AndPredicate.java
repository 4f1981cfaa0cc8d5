/*
 * Combines a list of predicates with logical AND, testing them in list order and stopping at the
 * first one that rejects the input. equals, hashCode and toString are all derived from the list.
 * Two instances over equal lists in the same order therefore compare equal and hash alike.
 */
package util.functional;

import com.google.common.base.Predicate;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

public final class AndPredicate implements Predicate, Serializable {
    public final List predicates;

    public AndPredicate(List list) {
        this.predicates = list;
    }

    @Override
    public final boolean apply(Object obj) {
        // With an empty list the loop runs zero times, so apply returns true for any input. Each
        // element is cast to Predicate only when it is reached, so a non-predicate element fails
        // only once evaluation gets to it.
        int size = this.predicates.size();
        for (int i = 0; i < size; ++i) {
            if (((Predicate)this.predicates.get(i)).apply(obj)) continue;
            return false;
        }
        return true;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof AndPredicate) {
            AndPredicate andPredicate = (AndPredicate)obj;
            return this.predicates.equals((Object)andPredicate.predicates);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // The list hash is offset by a fixed constant, so equal lists still give equal hashes.
        return this.predicates.hashCode() + 306654252;
    }

    @Override
    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder("Predicates.and(");
        // bl marks the first element so that commas go only between entries; for example,
        // predicates p and q give "Predicates.and(p,q)".
        boolean bl = true;
        Iterator iterator = this.predicates.iterator();
        while (iterator.hasNext()) {
            Object object = iterator.next();
            if (!(bl)) {
                stringBuilder.append(',');
            }
            stringBuilder.append(object);
            bl = false;
        }
        return stringBuilder.append(')').toString();
    }
}
