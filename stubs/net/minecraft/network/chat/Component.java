// Stand-in for Minecraft's Component.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class Component {
    public interface StyledContentConsumer<T> { Optional<T> accept(Style style, String text); }

    private final String text;
    private Style style = Style.EMPTY;
    private final List<Component> siblings = new ArrayList<>();

    private Component(String text) { this.text = text; }

    public static Component literal(String text) { return new Component(text); }
    /**
     * Stores the key as literal text, with no language lookup.
     */
    public static Component translatable(String key) { return new Component(key); }

    public Component withStyle(Style style) {
        // Replaces the style; Minecraft merges the new one onto the old.
        this.style = style;
        return this;
    }

    public Component append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public <T> Optional<T> visit(StyledContentConsumer<T> consumer, Style parent) {
        Style s = style.applyTo(parent);
        Optional<T> r = consumer.accept(s, text);
        for (int i = 0; r.isEmpty() && i < siblings.size(); i++) r = siblings.get(i).visit(consumer, s);
        return r;
    }

    public String getString() {
        StringBuilder sb = new StringBuilder();
        visit((s, t) -> {
            sb.append(t);
            return Optional.empty();
        }, Style.EMPTY);
        return sb.toString();
    }
}
