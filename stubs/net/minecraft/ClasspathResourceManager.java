// Part of the Minecraft 1.16.1 stand-in: the client's resource manager (class_3300) serving the assets/ folders found on the
// class path (directories and jars), in place of Minecraft's resource packs.
package net.minecraft;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

/**
 * Unlike Minecraft's resource manager, no resource packs are layered: each lookup goes to the
 * thread's context class loader (or this class's loader), so the first class path entry holding
 * the file wins.
 */
public class ClasspathResourceManager implements class_3300 {
    private static ClassLoader loader() {
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        return cl != null ? cl : ClasspathResourceManager.class.getClassLoader();
    }

    private static String location(class_2960 id) {
        return "assets/" + id.method_12836() + "/" + id.method_12832();
    }

    private static final class UrlResource implements class_3298 {
        private final class_2960 id;
        private final URL url;
        private InputStream stream;

        UrlResource(class_2960 id, URL url) {
            this.id = id;
            this.url = url;
        }

        @Override
        public class_2960 method_14483() {
            return this.id;
        }

        @Override
        public InputStream method_14482() {
            // The stream is opened on the first request and that same stream is handed out
            // afterwards, so a resource's content can be read through only once.
            if (this.stream == null) {
                try {
                    URLConnection c = this.url.openConnection();
                    c.setUseCaches(false);
                    this.stream = c.getInputStream();
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
            return this.stream;
        }

        @Override
        public void close() throws IOException {
            if (this.stream != null) {
                this.stream.close();
            }
        }
    }

    @Override
    public class_3298 method_14486(class_2960 id) throws IOException {
        URL url = loader().getResource(location(id));
        if (url == null) {
            throw new FileNotFoundException(id.toString());
        }
        return new UrlResource(id, url);
    }

    @Override
    public boolean method_18234(class_2960 id) {
        return loader().getResource(location(id)) != null;
    }

    @Override
    public List<class_3298> method_14489(class_2960 id) throws IOException {
        List<class_3298> out = new ArrayList<>();
        // Results come in class loader order rather than pack order; when none is found it throws
        // FileNotFoundException, as the game does.
        Enumeration<URL> urls = loader().getResources(location(id));
        while (urls.hasMoreElements()) {
            out.add(new UrlResource(id, urls.nextElement()));
        }
        if (out.isEmpty()) {
            throw new FileNotFoundException(id.toString());
        }
        return out;
    }

    @Override
    public Set<String> method_14487() {
        Set<String> namespaces = new TreeSet<>();
        for (String path : listAssetPaths()) {
            int slash = path.indexOf('/');
            if (slash > 0) {
                namespaces.add(path.substring(0, slash));
            }
        }
        return namespaces;
    }

    private static volatile Set<String> assetPaths;

    /** The paths under assets/ ("namespace/dir/file") of every file on the class path (listed once). */
    public static Set<String> listAssetPaths() {
        // The scan runs once per process and is cached, so asset files added later are never seen.
        Set<String> paths = assetPaths;
        if (paths == null) {
            paths = Collections.unmodifiableSet(scanAssetPaths());
            assetPaths = paths;
        }
        return paths;
    }

    private static Set<String> scanAssetPaths() {
        Set<String> out = new LinkedHashSet<>();
        Set<Path> roots = new LinkedHashSet<>();
        String cp = System.getProperty("java.class.path", "");
        for (String entry : cp.split(File.pathSeparator)) {
            if (!entry.isEmpty()) {
                roots.add(Paths.get(entry).toAbsolutePath());
            }
        }
        try {
            Enumeration<URL> urls = loader().getResources("assets");
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                if ("file".equals(url.getProtocol())) {
                    roots.add(Paths.get(url.toURI()).getParent());
                } else if ("jar".equals(url.getProtocol())) {
                    URLConnection c = url.openConnection();
                    if (c instanceof JarURLConnection) {
                        roots.add(Paths.get(((JarURLConnection) c).getJarFileURL().toURI()));
                    }
                }
            }
        } catch (IOException | URISyntaxException | RuntimeException ignored) {
            // fall back to the class path entries
        }
        for (Path root : roots) {
            if (Files.isDirectory(root)) {
                Path assets = root.resolve("assets");
                if (Files.isDirectory(assets)) {
                    try (Stream<Path> files = Files.walk(assets)) {
                        files.filter(Files::isRegularFile)
                                .forEach(p -> out.add(assets.relativize(p).toString().replace(File.separatorChar, '/')));
                    } catch (IOException ignored) {
                        // unreadable folder: skip it
                    }
                }
            } else if (Files.isRegularFile(root) && root.toString().endsWith(".jar")) {
                try (JarFile jar = new JarFile(root.toFile())) {
                    for (JarEntry e : Collections.list(jar.entries())) {
                        if (!e.isDirectory() && e.getName().startsWith("assets/")) {
                            out.add(e.getName().substring("assets/".length()));
                        }
                    }
                } catch (IOException ignored) {
                    // unreadable jar: skip it
                }
            }
        }
        return out;
    }
}
