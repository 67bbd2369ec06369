// Stand-in for DataFixerUpper's RecordCodecBuilder.
package com.mojang.serialization.codecs;

import com.google.gson.*;
import com.mojang.serialization.*;

import java.util.function.Function;

public record RecordCodecBuilder<O, F>(MapCodec<F> field, Function<O, F> getter) {
    public static <O> Codec<O> create(Function<Instance<O>, Codec<O>> builder) { return builder.apply(new Instance<>()); }

    private DataResult<JsonObject> encode(O value, JsonObject object) { return field.encode(getter.apply(value), object); }

    public static final class Instance<O> {
        /**
         * Only a five-field group exists in this stub; DataFixerUpper's Instance offers groups of
         * one to sixteen fields.
         */
        public <A, B, C, D, E> P5<O, A, B, C, D, E> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b,
                RecordCodecBuilder<O, C> c, RecordCodecBuilder<O, D> d, RecordCodecBuilder<O, E> e) {
            return new P5<>(a, b, c, d, e);
        }
    }

    public interface Function5<A, B, C, D, E, R> { R apply(A a, B b, C c, D d, E e); }

    public record P5<O, A, B, C, D, E>(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c,
            RecordCodecBuilder<O, D> d, RecordCodecBuilder<O, E> e) {
        public Codec<O> apply(Instance<O> instance, Function5<A, B, C, D, E, O> constructor) {
            return Codec.of(json -> { JsonObject o = json.getAsJsonObject(); return a.field.decode(o).flatMap(va -> b.field.decode(o).flatMap(vb ->
                    c.field.decode(o).flatMap(vc -> d.field.decode(o).flatMap(vd -> e.field.decode(o).map(ve ->
                    constructor.apply(va, vb, vc, vd, ve)))))); }, value -> {
                JsonObject o = new JsonObject();
                return a.encode(value, o).flatMap(x -> b.encode(value, o)).flatMap(x -> c.encode(value, o))
                        .flatMap(x -> d.encode(value, o)).flatMap(x -> e.encode(value, o)).map(x -> x);
            });
        }
    }
}
