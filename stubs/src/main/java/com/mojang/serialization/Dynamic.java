// Stand-in for Mojang's Dynamic: a value together with the ops of its format; every change gives a new Dynamic.
package com.mojang.serialization;

import java.util.Objects;

public class Dynamic<T> {
    private final DynamicOps<T> ops;
    private final T value;

    public Dynamic(DynamicOps<T> ops, T value) {
        this.ops = ops;
        this.value = value;
    }

    public DynamicOps<T> getOps() {
        return ops;
    }

    public T getValue() {
        return value;
    }

    public OptionalDynamic<T> get(String key) {
        return new OptionalDynamic<>(ops, ops.get(value, key).map(found -> new Dynamic<>(ops, found)));
    }

    public Dynamic<T> set(String key, Dynamic<?> other) {
        return new Dynamic<>(ops, ops.set(value, key, other.convert(ops).getValue()));
    }

    public Dynamic<T> remove(String key) {
        return new Dynamic<>(ops, ops.remove(value, key));
    }

    public Dynamic<T> emptyMap() {
        return new Dynamic<>(ops, ops.emptyMap());
    }

    public Dynamic<T> createString(String string) {
        return new Dynamic<>(ops, ops.createString(string));
    }

    public Dynamic<T> createInt(int number) {
        return new Dynamic<>(ops, ops.createInt(number));
    }

    public DataResult<String> asString() {
        return ops.getStringValue(value);
    }

    public DataResult<Number> asNumber() {
        return ops.getNumberValue(value);
    }

    /** The same value for other ops; the stand-in has one format (NBT), so the value carries over as it is. */
    @SuppressWarnings("unchecked")
    public <U> Dynamic<U> convert(DynamicOps<U> outOps) {
        return new Dynamic<>(outOps, (U) value);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Dynamic<?> dynamic && ops == dynamic.ops && Objects.equals(value, dynamic.value);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(value);
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
