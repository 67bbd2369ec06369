// Stand-in for FML's mod loading: finds mods by neoforge.mods.toml and @Mod, registers client subscribers.
package net.neoforged.fml;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.Stream;

import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.*;
import net.neoforged.fml.common.*;
import net.neoforged.neoforge.client.network.event.RegisterClientPayloadHandlersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class ModLoader {
    private static boolean loaded;

    public static void load() throws Exception {
        if (loaded) return;
        loaded = true;
        for (URL toml : Collections.list(ModLoader.class.getClassLoader().getResources("META-INF/neoforge.mods.toml"))) {
            Matcher id = Pattern.compile("modId\\s*=\\s*\"(\\w+)\"").matcher(new String(toml.openStream().readAllBytes(), StandardCharsets.UTF_8));
            while (id.find()) load(id.group(1), Path.of(toml.toURI()).getParent().getParent());
        }
    }

    private static void load(String id, Path root) throws Exception {
        IEventBus modBus = BusBuilder.builder().build();
        List<Path> files;
        try (Stream<Path> walk = Files.walk(root)) {
            files = walk.filter(f -> f.toString().endsWith(".class")).toList();
        }
        for (Path file : files) {
            Class<?> type = Class.forName(root.relativize(file).toString().replace(".class", "").replace(root.getFileSystem().getSeparator(), "."));
            // Needs a constructor taking just the mod bus; FML also accepts ModContainer and Dist
            // parameters.
            if (type.isAnnotationPresent(Mod.class) && type.getAnnotation(Mod.class).value().equals(id)) type.getConstructor(IEventBus.class).newInstance(modBus);
            EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
            if (subscriber != null && subscriber.modid().equals(id) && Arrays.asList(subscriber.value()).contains(Dist.CLIENT)) {
                modBus.register(type);
                NeoForge.EVENT_BUS.register(type);
            }
        }
        // Text comes from en_us.json alone; Minecraft loads the selected language through resource
        // packs.
        try (var lang = new InputStreamReader(ModLoader.class.getResourceAsStream("/assets/" + id + "/lang/en_us.json"), StandardCharsets.UTF_8)) {
            new Gson().fromJson(lang, Map.class).forEach((key, text) -> Component.LANGUAGE.put((String) key, (String) text));
        }
        // Only these three events are posted; FML also fires setup and other lifecycle events.
        modBus.post(new RegisterEvent());
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new RegisterClientPayloadHandlersEvent());
    }
}
