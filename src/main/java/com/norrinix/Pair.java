/*
 * Holds two mutable, nullable values of one type and compares them by value, slot by slot in
 * order, with two nulls counting as equal.
 */
package com.norrinix;

import android.support.annotation.Nullable;
import android.support.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class Pair<T> {
    @Nullable
    public T first;
    @Nullable
    public T second;

    public static boolean objectsEqual(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }

    public void set(T a, T b) {
        this.first = a;
        this.second = b;
    }

    @Override
    public boolean equals(Object o) {
        // The instanceof check also returns false for a null argument. The type parameter is not
        // checked, so pairs of different element types can still compare equal.
        if (!(o instanceof Pair)) {
            return false;
        }
        Pair<?> p = (Pair<?>) o;
        if (objectsEqual(p.first, this.first) && objectsEqual(p.second, this.second)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // XOR of the two hashes, with null counting as 0. Swapped pairs share a hash, and (x, x)
        // hashes to 0, but equals still tells them apart.
        int i = 0;
        T t2 = this.first;
        int hashCode = t2 == null ? 0 : t2.hashCode();
        T t3 = this.second;
        if (t3 != null) {
            i = t3.hashCode();
        }
        return hashCode ^ i;
    }

    @Override
    public String toString() {
        return "Pair{" + this.first + " " + this.second + "}";
    }
}
