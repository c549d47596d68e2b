// Stand-in for Minecraft 1.21.1's MutableComponent (the component built and styled by the mod).
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.function.UnaryOperator;
import net.minecraft.ChatFormatting;
import org.jetbrains.annotations.Nullable;

/**
 * Contents are held in plain fields rather than vanilla's ComponentContents, so getContents,
 * plainCopy and getVisualOrderText do not exist in this stub.
 */
public class MutableComponent implements Component {
    // Either literal text, or a translation key with its fallback and arguments.
    @Nullable
    private final String text;
    @Nullable
    private final String key;
    @Nullable
    private final String fallback;
    private final Object[] args;
    private final List<Component> siblings;
    private Style style;

    private MutableComponent(@Nullable String text, @Nullable String key, @Nullable String fallback, Object[] args,
                             List<Component> siblings, Style style) {
        this.text = text;
        this.key = key;
        this.fallback = fallback;
        this.args = args;
        this.siblings = siblings;
        this.style = style;
    }

    static MutableComponent ofLiteral(String text) {
        return new MutableComponent(Objects.requireNonNull(text), null, null, new Object[0], new ArrayList<>(), Style.EMPTY);
    }

    static MutableComponent ofTranslation(String key, @Nullable String fallback, Object[] args) {
        return new MutableComponent(null, Objects.requireNonNull(key), fallback, args.clone(), new ArrayList<>(), Style.EMPTY);
    }

    @Nullable
    String literalText() {
        return text;
    }

    @Nullable
    String translationKey() {
        return key;
    }

    @Nullable
    String translationFallback() {
        return fallback;
    }

    Object[] translationArgs() {
        return args;
    }

    public MutableComponent setStyle(Style newStyle) {
        this.style = Objects.requireNonNull(newStyle);
        return this;
    }

    public MutableComponent withStyle(UnaryOperator<Style> modifier) {
        return setStyle(modifier.apply(style));
    }

    public MutableComponent withStyle(Style overrides) {
        return setStyle(overrides.applyTo(style));
    }

    public MutableComponent withStyle(ChatFormatting... formats) {
        return setStyle(style.applyFormats(formats));
    }

    public MutableComponent withStyle(ChatFormatting format) {
        return setStyle(style.applyFormat(format));
    }

    public MutableComponent withColor(int rgb) {
        return setStyle(style.withColor(rgb));
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent append(String literal) {
        return append(Component.literal(literal));
    }

    @Override
    public Style getStyle() {
        return style;
    }

    @Override
    public List<Component> getSiblings() {
        return siblings;
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder(contentsString());
        for (Component sibling : siblings) {
            out.append(sibling.getString());
        }
        return out.toString();
    }

    private String contentsString() {
        if (text != null) {
            return text;
        }
        // Only English is looked up, through EnUsLanguage, whereas vanilla resolves keys through
        // Language.getInstance(), which may hold whichever language is selected.
        String template = EnUsLanguage.get(key);
        if (template == null) {
            template = fallback != null ? fallback : key;
        }
        return EnUsLanguage.format(template, args);
    }

    @Override
    public MutableComponent copy() {
        return new MutableComponent(text, key, fallback, args, new ArrayList<>(siblings), style);
    }

    @Override
    public boolean equals(Object other) {
        return this == other || other instanceof MutableComponent c && Objects.equals(text, c.text)
                && Objects.equals(key, c.key) && Objects.equals(fallback, c.fallback) && Arrays.equals(args, c.args)
                && style.equals(c.style) && siblings.equals(c.siblings);
    }

    @Override
    public int hashCode() {
        return Objects.hash(text, key, fallback, Arrays.hashCode(args), style, siblings);
    }

    @Override
    public String toString() {
        String contents = text != null ? "literal{" + text + "}"
                : "translation{key='" + key + "', args=" + Arrays.toString(args) + (fallback != null ? ", fallback='" + fallback + "'" : "") + "}";
        return contents + (style.isEmpty() ? "" : "[" + style + "]") + (siblings.isEmpty() ? "" : siblings.toString());
    }
}
