// Stand-in for Mojang's DataResult: a value, or the error that stands where it could not be read.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.BiFunction;
import java.util.function.Function;

public final class DataResult<R> {
    private final R value;
    private final String error;

    private DataResult(R value, String error) {
        this.value = value;
        this.error = error;
    }

    public static <R> DataResult<R> success(R value) {
        return new DataResult<>(value, null);
    }

    public static <R> DataResult<R> error(String message) {
        return new DataResult<>(null, message);
    }

    /** The value; empty on an error. */
    public Optional<R> result() {
        return error == null ? Optional.of(value) : Optional.empty();
    }

    public <S> DataResult<S> map(Function<? super R, ? extends S> function) {
        return error == null ? success(function.apply(value)) : error(error);
    }

    public <S> DataResult<S> flatMap(Function<? super R, ? extends DataResult<S>> function) {
        return error == null ? function.apply(value) : error(error);
    }

    /** Both values combined; the first error otherwise. */
    public <R2, S> DataResult<S> apply2stable(BiFunction<R, R2, S> function, DataResult<R2> second) {
        return flatMap(first -> second.map(other -> function.apply(first, other)));
    }

    @Override
    public String toString() {
        return error == null ? "DataResult[" + value + "]" : "DataResult.error[" + error + "]";
    }
}
