// Stand-in for Mojang DataFixerUpper's Pair: an immutable pair with value equality.
package com.mojang.datafixers.util;

import java.util.Objects;

public final class Pair<F, S> {
    private final F first;
    private final S second;

    /**
     * Private here; DataFixerUpper's Pair constructor is public, so only of() builds one.
     */
    private Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }

    public static <F, S> Pair<F, S> of(F first, S second) {
        return new Pair<>(first, second);
    }

    public F getFirst() {
        return this.first;
    }

    public S getSecond() {
        return this.second;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Pair<?, ?> p && Objects.equals(this.first, p.first) && Objects.equals(this.second, p.second);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.first, this.second);
    }
}
