// Stand-in for DataFixerUpper's Codec, on Gson JSON trees.
package com.mojang.serialization;

import com.google.gson.*;

import java.util.*;
import java.util.function.Function;
import java.util.stream.IntStream;

public interface Codec<A> {
    DataResult<A> parse(JsonElement json);

    DataResult<JsonElement> encodeStart(A value);

    static <A> Codec<A> of(Function<JsonElement, DataResult<A>> decoder, Function<A, DataResult<JsonElement>> encoder) {
        return new Codec<>() {
            public DataResult<A> parse(JsonElement json) { return decoder.apply(json); }
            public DataResult<JsonElement> encodeStart(A value) { return encoder.apply(value); }
        };
    }

    /**
     * A non-numeric element throws from getAsInt here, whereas DataFixerUpper's INT returns an
     * error result.
     */
    Codec<Integer> INT = of(json -> DataResult.success(json.getAsInt()), value -> DataResult.success(new JsonPrimitive(value)));
    Codec<IntStream> INT_STREAM = INT.listOf().xmap(list -> list.stream().mapToInt(Integer::intValue), stream -> stream.boxed().toList());

    static Codec<Integer> intRange(int min, int max) {
        return INT.comapFlatMap(value -> value >= min && value <= max ? DataResult.success(value)
                : DataResult.error(() -> "Value " + value + " outside of [" + min + ":" + max + "]"), value -> value);
    }

    default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends A> from) {
        return of(json -> parse(json).flatMap(to), value -> encodeStart(from.apply(value)));
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return comapFlatMap(value -> DataResult.success(to.apply(value)), from);
    }

    default Codec<List<A>> listOf() {
        return of(json -> {
            DataResult<List<A>> list = DataResult.success(new ArrayList<>());
            // A non-array element throws here instead of giving an error result, as DataFixerUpper
            // does.
            for (JsonElement element : json.getAsJsonArray())
                list = list.flatMap(values -> parse(element).map(value -> { values.add(value); return values; }));
            return list;
        }, values -> {
            DataResult<JsonArray> array = DataResult.success(new JsonArray());
            for (A value : values) array = array.flatMap(elements -> encodeStart(value).map(element -> { elements.add(element); return elements; }));
            return array.map(elements -> elements);
        });
    }

    default MapCodec<A> fieldOf(String name) { return new MapCodec<>(name, this); }
}
