// Stand-in helper: the en_us translations merged from every assets/<namespace>/lang/en_us.json on the
// classpath (read once, on first use), and the %s / %n$s argument formatting.
package net.minecraft.network.chat;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ClasspathResourceManager;
import net.minecraft.server.packs.resources.Resource;
import org.jetbrains.annotations.Nullable;

final class EnUsLanguage {
    private EnUsLanguage() {
    }

    private static final class Table {
        static final Map<String, String> ENTRIES = load();

        private static Map<String, String> load() {
            Map<String, String> entries = new HashMap<>();
            Map<ResourceLocation, Resource> files = new ClasspathResourceManager("assets")
                    .listResources("lang", id -> id.getPath().equals("lang/en_us.json"));
            for (Map.Entry<ResourceLocation, Resource> file : files.entrySet()) {
                try (Reader reader = file.getValue().openAsReader()) {
                    for (Map.Entry<String, JsonElement> entry : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                        entries.put(entry.getKey(), entry.getValue().getAsString());
                    }
                } catch (IOException | RuntimeException e) {
                    // A language file that cannot be read or parsed fails the whole table here,
                    // whereas Minecraft's client language loader logs that file and carries on
                    // with the rest.
                    throw new IllegalStateException("Unreadable language file " + file.getKey(), e);
                }
            }
            return entries;
        }
    }

    @Nullable
    static String get(String key) {
        return Table.ENTRIES.get(key);
    }

    // A template with a bad or missing argument reference is shown as it is.
    static String format(String template, Object[] args) {
        StringBuilder out = new StringBuilder();
        int next = 0;
        int i = 0;
        while (i < template.length()) {
            char c = template.charAt(i);
            if (c != '%' || i + 1 >= template.length()) {
                out.append(c);
                i++;
                continue;
            }
            char d = template.charAt(i + 1);
            if (d == '%') {
                out.append('%');
                i += 2;
                continue;
            }
            int index;
            int end;
            if (d == 's') {
                index = next++;
                end = i + 2;
            } else {
                int j = i + 1;
                while (j < template.length() && Character.isDigit(template.charAt(j))) {
                    j++;
                }
                if (j == i + 1 || j + 1 >= template.length() || template.charAt(j) != '$' || template.charAt(j + 1) != 's') {
                    return template;
                }
                index = Integer.parseInt(template.substring(i + 1, j)) - 1;
                end = j + 2;
            }
            if (index < 0 || index >= args.length) {
                return template;
            }
            Object arg = args[index];
            out.append(arg instanceof Component component ? component.getString() : String.valueOf(arg));
            i = end;
        }
        return out.toString();
    }
}
