// Stand-in for DataFixerUpper's MapCodec.
package com.mojang.serialization;

import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.function.Function;

public record MapCodec<A>(String name, Codec<A> element) {
    /**
     * Reads only Gson JSON objects, unlike DataFixerUpper, whose MapCodec decodes through any
     * DynamicOps.
     */
    public DataResult<A> decode(JsonObject object) {
        return object.has(name) ? element.parse(object.get(name)) : DataResult.error(() -> "No key " + name + " in " + object);
    }

    public DataResult<JsonObject> encode(A value, JsonObject object) {
        return element.encodeStart(value).map(json -> { object.add(name, json); return object; });
    }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) { return new RecordCodecBuilder<>(this, getter); }

    public Codec<A> codec() { return Codec.of(json -> decode(json.getAsJsonObject()), value -> encode(value, new JsonObject()).map(json -> json)); }
}
