/*
 * Filters which lang files from the "mcsrranked" and "mcsrranked-simulator" namespaces get parsed,
 * and adds extra entries to the translation map just before the storage object is built from it.
 * By default only en_us.json is accepted from those two namespaces. The injection then sets the
 * shared static flag so that other languages pass the filter. It loads ranked lang files for the
 * first language definition and, if it differs, the configured GUI language. It also copies
 * selected keys gathered from every namespace under a "projectelo.vanilla." prefix, then clears
 * the flag.
 */
package com.example.mcsrranked.sim.mixin.lang;

import com.example.mcsrranked.sim.config.SimulatorOptions;
import com.example.mcsrranked.sim.gui.RankedScreenTexts;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.llamalad7.mixinextras.injector.v2.WrapWithCondition;
import com.llamalad7.mixinextras.sugar.Local;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

import net.minecraft.class_1077;
import net.minecraft.class_1078;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3298;
import net.minecraft.class_3300;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1078.class)
public abstract class MixinTranslationStorage {
    @Unique
    private static boolean mcsrranked$skipLanguageCheck = false;

    /**
     * Calling this runs the target class's parser, so the calls made by the injection below also
     * pass through the wrapped condition.
     */
    @Shadow
    private static void method_4676(List<class_3298> resources, Map<String, String> translationMap) {
    }

    /**
     * Skips parsing of a lang file when {@link #mcsrranked$shouldAcceptBaselineLang(class_3298)}
     * rejects it.
     */
    @WrapWithCondition(
        method = "method_4676",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/class_2477;method_29425(Ljava/io/InputStream;Ljava/util/function/BiConsumer;)V"
        )
    )
    private static boolean mcsrranked$onAcceptLang(InputStream inputStream, BiConsumer<String, String> entryConsumer, @Local class_3298 resource) {
        // Returning false skips parsing for this one resource only; the loader still handles the
        // rest of the list.
        return mcsrranked$shouldAcceptBaselineLang(resource);
    }

    /**
     * Files outside the mcsrranked namespaces are always accepted. Inside them,
     * only {@code en_us.json} is accepted, unless the check is currently skipped.
     */
    @Unique
    private static boolean mcsrranked$shouldAcceptBaselineLang(class_3298 resource) {
        // Example: outside the injection, mcsrranked:lang/de_de.json is rejected and
        // minecraft:lang/de_de.json is accepted.
        class_2960 id = resource.method_14483();
        String namespace = id.method_12836();
        if (!"mcsrranked".equals(namespace) && !"mcsrranked-simulator".equals(namespace)) {
            return true;
        }
        if (mcsrranked$skipLanguageCheck) {
            return true;
        }
        return id.method_12832().endsWith("en_us.json");
    }

    /**
     * Runs right before the storage object is constructed from the map and boolean, so anything
     * written into the captured map ends up in the storage.
     */
    @Inject(
        method = "method_4675",
        at = @At(
            value = "NEW",
            target = "(Ljava/util/Map;Z)Lnet/minecraft/class_1078;"
        )
    )
    private static void mcsrranked$injectVanillaRankedTexts(class_3300 resourceManager, List<class_1077> definitions, CallbackInfoReturnable<class_1078> cir, @Local Map<String,String> translations) {
        // With no definitions there is no first language to index.
        if (definitions.isEmpty() || translations == null) return;
        String guiLangCode = SimulatorOptions.get().getGuiLanguageCode();

        // The first definition, plus the configured GUI language if it differs from it
        ArrayList<class_1077> rankedLanguages = Lists.newArrayList(new class_1077[]{definitions.get(0)});
        // A null GUI code or a missing client leaves only the first definition in the list.
        if (guiLangCode != null) {
            class_310 client = class_310.method_1551();
            if (client != null) {
                for (class_1077 definition : client.method_1526().method_4665()) {
                    // Stops the search when the first definition already has the GUI code, so the
                    // same language is never loaded twice.
                    if (rankedLanguages.get(0).getCode().equals(guiLangCode)) break;
                    if (definition.getCode().equals(guiLangCode)) {
                        rankedLanguages.add(definition);
                        break;
                    }
                }
            }
        }

        // Must be set before the loads below; otherwise the filter would drop every non-en_us
        // ranked file.
        mcsrranked$skipLanguageCheck = true;
        // Collects translations from all namespaces apart from the real map, so that only the
        // chosen keys are copied over; it is shared across both languages.
        Map<String, String> sampleMap = Maps.newHashMap();
        for (class_1077 languageDefinition : rankedLanguages) {
            try {
                try {
                    // For code "de_de" this looks up mcsrranked:lang/de_de.json; a
                    // FileNotFoundException just means that namespace has no such file.
                    List<class_3298> resources = resourceManager.method_14489(new class_2960("mcsrranked", String.format("lang/%s.json", languageDefinition.getCode())));
                    MixinTranslationStorage.method_4676(resources, translations);
                } catch (FileNotFoundException ignored) {
                }
                try {
                    List<class_3298> resources = resourceManager.method_14489(new class_2960("mcsrranked-simulator", String.format("lang/%s.json", languageDefinition.getCode())));
                    MixinTranslationStorage.method_4676(resources, translations);
                } catch (FileNotFoundException ignored) {
                }
                // Every namespace, including the ranked ones, feeds the sample map rather than the
                // real one.
                for (String namespace : resourceManager.method_14487()) {
                    class_2960 identifier = new class_2960(namespace, String.format("lang/%s.json", languageDefinition.getCode()));
                    try {
                        List<class_3298> resources = resourceManager.method_14489(identifier);
                        MixinTranslationStorage.method_4676(resources, sampleMap);
                    } catch (FileNotFoundException ignored) {
                    }
                }
                // For each text whose key was found, key k is stored as "projectelo.vanilla.k";
                // keys with no translation get no entry.
                for (RankedScreenTexts text : RankedScreenTexts.values()) {
                    if (sampleMap.containsKey(text.getTextKey())) {
                        translations.put("projectelo.vanilla." + text.getTextKey(), sampleMap.get(text.getTextKey()));
                    }
                }
            } catch (IOException ignored) {
            }
        }
        // Restores the en_us-only filtering for later, normal reloads.
        mcsrranked$skipLanguageCheck = false;
    }

}
