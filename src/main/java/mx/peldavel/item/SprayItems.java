/*
 * Registers a fine spray (radius 2) and a wide spray (radius 6) for each dye color, each stacking
 * to one, plus a creative tab that lists them all. FINE and WIDE give access to the deferred items
 * by color. Both registers only take effect once PeldaVel attaches them to the mod bus.
 */
package mx.peldavel.item;

import java.util.EnumMap;
import java.util.Map;

import mx.peldavel.PeldaVel;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.DyeColor;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class SprayItems {

    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(PeldaVel.MOD_ID);
    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, PeldaVel.MOD_ID);

    public static final Map<DyeColor, DeferredItem<SprayItem>> FINE = new EnumMap<>(DyeColor.class);
    public static final Map<DyeColor, DeferredItem<SprayItem>> WIDE = new EnumMap<>(DyeColor.class);

    static {
        for (final var color : DyeColor.values()) {
            // Item ids come from the color name. Red gives "spray_red" and "spray_red_wide", so
            // the 16 dye colors give 32 items.
            FINE.put(color, ITEMS.registerItem("spray_" + color.getName(),
                    p -> new SprayItem(p, color, 2), p -> p.stacksTo(1)));
            WIDE.put(color, ITEMS.registerItem("spray_" + color.getName() + "_wide",
                    p -> new SprayItem(p, color, 6), p -> p.stacksTo(1)));
        }
    }

    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> TAB = TABS.register("sprays",
            () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.peldavel"))
                    .icon(() -> FINE.get(DyeColor.RED).get().getDefaultInstance())
                    .displayItems((params, output) -> {
                        // Lists the sprays color by color, with each fine spray followed by its
                        // wide one.
                        for (final var color : DyeColor.values()) {
                            output.accept(FINE.get(color));
                            output.accept(WIDE.get(color));
                        }
                    }).build());

    private SprayItems() {
    }
}
