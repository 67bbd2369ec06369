// Stand-in for NeoForge's DeferredRegister: entries made into REGISTRY on RegisterEvent.
package net.neoforged.neoforge.registries;

import java.util.*;
import java.util.function.*;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.*;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;

/**
 * Entries go into one shared REGISTRY map with no duplicate-name error, unlike NeoForge, which
 * rejects a repeated name.
 */
public class DeferredRegister<T> {
    public static final Map<ResourceKey<?>, Object> REGISTRY = new LinkedHashMap<>();
    private final ResourceKey<T> registry;
    private final String namespace;
    private final List<DeferredHolder<T, ?>> entries = new ArrayList<>();

    private DeferredRegister(ResourceKey<T> registry, String namespace) { this.registry = registry; this.namespace = namespace; }

    public static <T> DeferredRegister<T> create(ResourceKey<T> registry, String namespace) { return new DeferredRegister<>(registry, namespace); }
    public static Items createItems(String namespace) { return new Items(namespace); }

    ResourceKey<T> key(String name) { return new ResourceKey<>(registry.identifier(), Identifier.fromNamespaceAndPath(namespace, name)); }

    <H extends DeferredHolder<T, ?>> H add(H holder) {
        entries.add(holder);
        return holder;
    }

    public <I extends T> DeferredHolder<T, I> register(String name, Supplier<? extends I> factory) { return add(new DeferredHolder<>(key(name), factory)); }

    /**
     * Binds on every RegisterEvent, not only the one for this registry's key.
     */
    public void register(IEventBus bus) { bus.addListener(RegisterEvent.class, event -> entries.forEach(DeferredHolder::bind)); }

    public static final class Items extends DeferredRegister<Item> {
        private Items(String namespace) { super(Registries.ITEM, namespace); }

        public <I extends Item> DeferredItem<I> registerItem(String name, Function<Item.Properties, ? extends I> factory,
                UnaryOperator<Item.Properties> properties) {
            ResourceKey<Item> key = key(name);
            return add(new DeferredItem<>(key, () -> factory.apply(properties.apply(new Item.Properties().setId(key)))));
        }
    }
}
