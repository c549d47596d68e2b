// Stand-in resource manager serving <root>/<namespace>/<path> from the classpath, for the root "data"
// (server datapack files) or "assets" (client resource-pack files). Directories and jars on the
// classpath are scanned once, when the manager is made; make a new one to see changed files. When
// several classpath entries hold the same file, the first one wins. Files made at start-up (as a mod's generated
// pack adds them) are served after the classpath's.
package net.minecraft.server.packs.resources;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceLocation;

public final class ClasspathResourceManager implements ResourceManager {
    // root -> id -> content of the files made at start-up
    private static final Map<String, Map<ResourceLocation, byte[]>> GENERATED = new ConcurrentHashMap<>();

    private final String root;
    // namespace -> path -> file
    private final Map<String, Map<String, Resource>> files = new TreeMap<>();
    private final Set<Path> scanned = new HashSet<>();

    public ClasspathResourceManager(String root) {
        this(root, defaultLoader());
    }

    public ClasspathResourceManager(String root, ClassLoader loader) {
        this.root = root;
        try {
            // Locations the class loader knows (covers classpaths given through a jar manifest) ...
            for (URL url : Collections.list(loader.getResources(root))) {
                if (url.getProtocol().equals("file")) {
                    scanDirectory(Paths.get(url.toURI()));
                } else if (url.getProtocol().equals("jar")) {
                    scanJar(Paths.get(((JarURLConnection) url.openConnection()).getJarFileURL().toURI()));
                }
            }
            // ... and every classpath entry, for jars without directory entries.
            for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
                if (entry.isEmpty()) {
                    continue;
                }
                Path path = Paths.get(entry);
                if (Files.isDirectory(path)) {
                    scanDirectory(path.resolve(root));
                } else if (Files.isRegularFile(path) && entry.endsWith(".jar")) {
                    scanJar(path);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        GENERATED.getOrDefault(root, Map.of()).forEach((id, content) ->
                add(id.getNamespace(), id.getPath(), new Resource(() -> new ByteArrayInputStream(content))));
    }

    /** Adds a file made at start-up to every manager of the root made after this. */
    public static void addGenerated(String root, ResourceLocation id, byte[] content) {
        GENERATED.computeIfAbsent(root, r -> new ConcurrentHashMap<>()).put(id, content);
    }

    private static ClassLoader defaultLoader() {
        ClassLoader context = Thread.currentThread().getContextClassLoader();
        return context != null ? context : ClasspathResourceManager.class.getClassLoader();
    }

    private void scanDirectory(Path rootDir) throws IOException {
        if (!Files.isDirectory(rootDir) || !scanned.add(rootDir.toRealPath())) {
            return;
        }
        try (Stream<Path> namespaces = Files.list(rootDir)) {
            for (Path namespaceDir : namespaces.filter(Files::isDirectory).sorted().toList()) {
                String namespace = namespaceDir.getFileName().toString();
                List<Path> found;
                try (Stream<Path> walk = Files.walk(namespaceDir)) {
                    found = walk.filter(Files::isRegularFile).sorted().toList();
                }
                for (Path file : found) {
                    String path = namespaceDir.relativize(file).toString().replace(File.separatorChar, '/');
                    add(namespace, path, new Resource(() -> Files.newInputStream(file)));
                }
            }
        }
    }

    private void scanJar(Path jar) throws IOException {
        if (!scanned.add(jar.toRealPath())) {
            return;
        }
        String prefix = root + "/";
        try (JarFile jarFile = new JarFile(jar.toFile())) {
            for (JarEntry entry : Collections.list(jarFile.entries())) {
                String name = entry.getName();
                int slash = name.indexOf('/', prefix.length());
                if (entry.isDirectory() || !name.startsWith(prefix) || slash < 0) {
                    continue;
                }
                add(name.substring(prefix.length(), slash), name.substring(slash + 1),
                        new Resource(() -> openJarEntry(jar, name)));
            }
        }
    }

    private static InputStream openJarEntry(Path jar, String name) throws IOException {
        JarFile jarFile = new JarFile(jar.toFile());
        JarEntry entry = jarFile.getJarEntry(name);
        if (entry == null) {
            jarFile.close();
            throw new IOException(name + " is no longer in " + jar);
        }
        return new FilterInputStream(jarFile.getInputStream(entry)) {
            @Override
            public void close() throws IOException {
                try {
                    super.close();
                } finally {
                    jarFile.close();
                }
            }
        };
    }

    // Files whose names are not valid ids are skipped, as the real pack loader does.
    private void add(String namespace, String path, Resource resource) {
        if (ResourceLocation.isValidNamespace(namespace) && ResourceLocation.isValidPath(path)) {
            files.computeIfAbsent(namespace, ns -> new LinkedHashMap<>()).putIfAbsent(path, resource);
        }
    }

    @Override
    public Optional<Resource> getResource(ResourceLocation id) {
        return Optional.ofNullable(files.getOrDefault(id.getNamespace(), Map.of()).get(id.getPath()));
    }

    @Override
    public Map<ResourceLocation, Resource> listResources(String path, Predicate<ResourceLocation> filter) {
        String prefix = path.endsWith("/") ? path : path + "/";
        Map<ResourceLocation, Resource> out = new TreeMap<>();
        files.forEach((namespace, byPath) -> byPath.forEach((file, resource) -> {
            if (file.startsWith(prefix)) {
                ResourceLocation id = ResourceLocation.fromNamespaceAndPath(namespace, file);
                if (filter.test(id)) {
                    out.put(id, resource);
                }
            }
        }));
        return out;
    }
}
