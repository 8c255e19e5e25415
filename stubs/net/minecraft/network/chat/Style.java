// Stand-in for Minecraft's Style.
package net.minecraft.network.chat;

public record Style(TextColor color, boolean bold) {
    public static final Style EMPTY = new Style(null, false);

    public TextColor getColor() { return color; }
    public boolean isBold() { return bold; }
    public Style withColor(int rgb) { return new Style(TextColor.fromRgb(rgb), bold); }
    public Style withBold(boolean bold) { return new Style(color, bold); }
    /**
     * Bold is OR-ed, so false cannot override a bold parent, unlike Minecraft.
     */
    public Style applyTo(Style parent) { return new Style(color != null ? color : parent.color, bold || parent.bold); }
}
