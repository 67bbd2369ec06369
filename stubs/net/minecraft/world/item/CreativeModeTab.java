// Stand-in for Minecraft's CreativeModeTab.
package net.minecraft.world.item;

import java.util.*;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;

public final class CreativeModeTab {
    private Component title;
    private Supplier<ItemStack> icon;
    private DisplayItemsGenerator generator;

    public static Builder builder() { return new CreativeModeTab().new Builder(); }
    public Component getDisplayName() { return title; }
    public ItemStack getIconItem() { return icon.get(); }

    public List<ItemStack> getDisplayItems() {
        List<ItemStack> items = new ArrayList<>();
        // Regenerates the list on each call with permissions off, whereas Minecraft fills it
        // through buildContents and returns the stored collection.
        generator.accept(new ItemDisplayParameters(false), item -> items.add(item.get().getDefaultInstance()));
        return items;
    }

    public record ItemDisplayParameters(boolean hasPermissions) {}
    public interface Output { void accept(Supplier<? extends Item> item); }
    public interface DisplayItemsGenerator { void accept(ItemDisplayParameters parameters, Output output); }

    public final class Builder {
        public Builder title(Component title) { CreativeModeTab.this.title = title; return this; }
        public Builder icon(Supplier<ItemStack> icon) { CreativeModeTab.this.icon = icon; return this; }
        public Builder displayItems(DisplayItemsGenerator generator) { CreativeModeTab.this.generator = generator; return this; }
        public CreativeModeTab build() { return CreativeModeTab.this; }
    }
}
