// Stand-in for Mojang's OptionalDynamic: a Dynamic looked up by key, which may be missing.
package com.mojang.serialization;

import java.util.Optional;

public final class OptionalDynamic<T> {
    private final DynamicOps<T> ops;
    private final DataResult<Dynamic<T>> delegate;

    public OptionalDynamic(DynamicOps<T> ops, DataResult<Dynamic<T>> delegate) {
        this.ops = ops;
        this.delegate = delegate;
    }

    public Optional<Dynamic<T>> result() {
        return delegate.result();
    }

    public OptionalDynamic<T> get(String key) {
        return new OptionalDynamic<>(ops, delegate.flatMap(dynamic -> dynamic.get(key).delegate));
    }

    public DataResult<String> asString() {
        return delegate.flatMap(Dynamic::asString);
    }

    public DataResult<Number> asNumber() {
        return delegate.flatMap(Dynamic::asNumber);
    }

    public Dynamic<T> orElseEmptyMap() {
        return result().orElseGet(() -> new Dynamic<>(ops, ops.emptyMap()));
    }
}
