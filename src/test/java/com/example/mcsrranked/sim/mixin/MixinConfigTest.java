/*
 * Cross-checks the mixin configs named in fabric.mod.json against the mixin classes on the test
 * class path. It gathers each package-qualified entry from every config's mixins, client and
 * server arrays, scans three packages for top-level classes carrying @Mixin, and requires the two
 * sets to be equal. Each listed class must then carry @Mixin and, unless it is @Pseudo, each of
 * its targets must load. Missing targets are collected and asserted together, so one run reports
 * them all.
 */
package com.example.mcsrranked.sim.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;

/** The in-game jobs run through mixins: each must be named by a config that fabric.mod.json names, and hit a target that exists. */
class MixinConfigTest {
    private static final String[] PACKAGES = {
        "com.example.mcsrranked.sim.mixin",
        "com.example.mcsrranked.sim.standardrng.mixin",
        "com.example.mcsrranked.sim.compatible.mixin"
    };

    @Test
    void everyMixinIsInAConfigAndItsTargetsExist() throws Exception {
        JsonObject mod = read("fabric.mod.json");
        Set<String> listed = new TreeSet<>();
        for (JsonElement config : mod.getAsJsonArray("mixins")) {
            JsonObject json = read(config.getAsString());
            for (String side : new String[] {"mixins", "client", "server"}) {
                if (json.has(side)) {
                    for (JsonElement name : json.getAsJsonArray(side)) {
                        // add returns false for a name already seen, so an entry repeated in two
                        // arrays or two configs fails here.
                        assertEquals(true, listed.add(json.get("package").getAsString() + "." + name.getAsString()), name + " listed twice");
                    }
                }
            }
        }
        Set<String> declared = new TreeSet<>();
        for (String pkg : PACKAGES) {
            declared.addAll(mixinClasses(pkg));
        }
        // Equality fails both on a config entry with no such class and on a @Mixin class that no
        // config names.
        assertEquals(declared, listed);

        List<String> missingTargets = new ArrayList<>();
        for (String name : listed) {
            // Loaded with initialize false, so static initializers do not run.
            Class<?> mixin = Class.forName(name, false, getClass().getClassLoader());
            Mixin annotation = mixin.getAnnotation(Mixin.class);
            assertNotNull(annotation, name);
            // @Pseudo mixins are skipped because their targets may be absent.
            if (mixin.isAnnotationPresent(Pseudo.class)) {
                continue;
            }
            List<String> targets = new ArrayList<>();
            for (Class<?> target : annotation.value()) {
                targets.add(target.getName());
            }
            // targets() holds names as strings, possibly with slashes, which are turned into dots
            // before loading.
            targets.addAll(List.of(annotation.targets()));
            for (String target : targets) {
                try {
                    Class.forName(target.replace('/', '.'), false, getClass().getClassLoader());
                } catch (ClassNotFoundException e) {
                    missingTargets.add(name + " -> " + target);
                }
            }
        }
        assertEquals(List.of(), missingTargets);
    }

    private static Set<String> mixinClasses(String pkg) throws IOException, URISyntaxException {
        Set<String> names = new TreeSet<>();
        for (URL url : Collections.list(MixinConfigTest.class.getClassLoader().getResources(pkg.replace('.', '/')))) {
            addMixinClasses(pkg, Path.of(url.toURI()), names);
        }
        return names;
    }

    private static void addMixinClasses(String pkg, Path root, Set<String> names) throws IOException {
        try (Stream<Path> files = Files.walk(root)) {
            // Nested classes, whose file names contain $, are skipped. The path below root becomes
            // the rest of the class name, e.g. sub/FooMixin.class gives pkg.sub.FooMixin.
            files.filter(f -> f.toString().endsWith(".class") && !f.getFileName().toString().contains("$")).forEach(f -> {
                String rel = root.relativize(f).toString().replace(f.getFileSystem().getSeparator(), ".");
                String name = pkg + "." + rel.substring(0, rel.length() - ".class".length());
                try {
                    if (Class.forName(name, false, MixinConfigTest.class.getClassLoader()).isAnnotationPresent(Mixin.class)) {
                        names.add(name);
                    }
                } catch (ClassNotFoundException e) {
                    // A class file that cannot be loaded stops the walk with an
                    // IllegalStateException.
                    throw new IllegalStateException(e);
                }
            });
        }
    }

    private static JsonObject read(String resource) throws IOException {
        // Reads a class-path resource as UTF-8 and parses it as a JSON object.
        try (Reader reader = new InputStreamReader(MixinConfigTest.class.getClassLoader().getResourceAsStream(resource), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }
}
