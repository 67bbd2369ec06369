// Stand-in for DataFixerUpper's DataResult.
package com.mojang.serialization;

import java.util.function.*;

public record DataResult<R>(R value, String error) {
    public static <R> DataResult<R> success(R value) { return new DataResult<>(value, null); }
    /**
     * Calls the message supplier at once, whereas DataFixerUpper's error result keeps it for
     * later.
     */
    public static <R> DataResult<R> error(Supplier<String> message) { return new DataResult<>(null, message.get()); }

    @SuppressWarnings("unchecked")
    public <T> DataResult<T> flatMap(Function<? super R, ? extends DataResult<? extends T>> function) {
        return (DataResult<T>) (error != null ? this : function.apply(value));
    }

    public <T> DataResult<T> map(Function<? super R, ? extends T> function) { return flatMap(v -> success(function.apply(v))); }

    public R getOrThrow() {
        if (error != null) throw new IllegalStateException(error);
        return value;
    }
}
