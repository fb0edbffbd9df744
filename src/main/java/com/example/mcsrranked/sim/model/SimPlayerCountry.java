/*
 * Lists countries loaded once, on first use, from the JVM's ISO country codes. It keeps only codes
 * that have a framed or plain flag texture, keyed by lowercase code in the order the JVM lists
 * them. getAvailableCountries and of trigger the load. Instances carry an English name and a name
 * in the default locale. The static helpers resolve a flag texture, preferring the framed one, and
 * draw it with a name tooltip on hover. isSearchable matches queries against names and codes.
 */
package com.example.mcsrranked.sim.model;

import com.example.mcsrranked.sim.gui.GuiIdentifiers;
import com.example.mcsrranked.sim.gui.RankedScreen;
import com.example.mcsrranked.sim.gui.ResourceUtils;
import com.mcsrranked.queui.gui.overlay.TooltipOverlay;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;

import net.minecraft.class_2585;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4587;

public final class SimPlayerCountry {

    /**
     * Insertion order is kept, so the available list follows the order of Locale.getISOCountries.
     */
    private static final Map<String, SimPlayerCountry> BY_CODE = new LinkedHashMap<>();
    /**
     * Stays empty until ensureLoaded replaces it with a read-only snapshot of BY_CODE.
     */
    private static List<SimPlayerCountry> available = Collections.emptyList();
    /**
     * Set to true only after the map and list are filled, so a later caller that sees true finds
     * both complete.
     */
    private static volatile boolean initialized;

    private final String code;
    private final String name;
    private final String localeName;
    private final Locale locale;

    private SimPlayerCountry(String code, String name, String localeName,
            Locale locale) {
        this.code = code;
        this.name = name;
        this.localeName = localeName;
        this.locale = locale;
    }

    /**
     * Synchronized so that concurrent first callers load only once. Flag textures are checked at
     * that moment and never again, because initialized stays true.
     */
    private static synchronized void ensureLoaded() {
        if (initialized) {
            return;
        }
        for (String isoCode : Locale.getISOCountries()) {
            String normalized = isoCode.toLowerCase(Locale.ROOT);
            // An empty language with only the country code, so the display name is the country
            // name alone.
            Locale countryLocale = new Locale("", isoCode);
            String englishName = countryLocale.getDisplayCountry(Locale.ENGLISH);
            // Uses the default locale at load time. A later change of default locale does not
            // update names already loaded.
            String localName = countryLocale.getDisplayCountry(Locale.getDefault());
            // Codes that have no display name in either locale are skipped entirely.
            if (englishName.isEmpty() || localName.isEmpty()) {
                continue;
            }
            SimPlayerCountry country = new SimPlayerCountry(normalized, englishName,
                    localName, countryLocale);
            class_2960 framed = GuiIdentifiers.flag(true, normalized);
            class_2960 plain = GuiIdentifiers.flag(false, normalized);
            if (ResourceUtils.hasResource(framed) || ResourceUtils.hasResource(plain)) {
                BY_CODE.putIfAbsent(normalized, country);
            }
        }
        // Snapshot taken after the loop, so the returned list never changes afterwards.
        available = Collections.unmodifiableList(new ArrayList<>(BY_CODE.values()));
        initialized = true;
    }

    public static List<SimPlayerCountry> getAvailableCountries() {
        ensureLoaded();
        return available;
    }

    public static SimPlayerCountry of(String code) {
        // A null or empty code returns null without loading.
        if (code == null || code.isEmpty()) {
            return null;
        }
        ensureLoaded();
        // The lookup ignores case: "DE" and "de" find the same entry.
        return BY_CODE.get(code.toLowerCase(Locale.ROOT));
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getLocaleName() {
        return localeName;
    }

    public Locale getLocale() {
        return locale;
    }

    public class_2960 getFlagIdentifier() {
        return getFlagIdentifier(true);
    }

    public class_2960 getFlagIdentifier(boolean framed) {
        return GuiIdentifiers.flag(framed, code);
    }

    public String getContext() {
        // Example: name "Germany" and localeName "Deutschland" give "Germany (Deutschland)". This
        // is the text of the flag tooltip.
        return String.format("%s (%s)", name, localeName);
    }

    /** Resolves the flag texture, preferring the framed variant; null if neither exists. */
    public static class_2960 resolveFlagTexture(SimPlayerCountry country) {
        if (country == null) {
            return null;
        }
        class_2960 framed = country.getFlagIdentifier(true);
        if (ResourceUtils.hasResource(framed)) {
            return framed;
        }
        class_2960 plain = country.getFlagIdentifier(false);
        if (ResourceUtils.hasResource(plain)) {
            return plain;
        }
        return null;
    }

    /**
     * Renders a country flag texture (128×85) scaled to the given size and shows a
     * tooltip with the country name on hover.
     */
    public static boolean renderCountryFlag(SimPlayerCountry country, class_4587 matrices,
            int x, int y, int width, int height, RankedScreen screen, int mouseX, int mouseY) {
        class_2960 flagId = resolveFlagTexture(country);
        // Returns false without drawing when no texture exists or there is no client instance. It
        // returns true once the flag is drawn.
        if (flagId == null) {
            return false;
        }
        class_310 client = class_310.method_1551();
        if (client == null) {
            return false;
        }
        // The push/pop and enable/disable pairs keep the blend and matrix state from leaking into
        // later draws. The white color clears any tint left by earlier rendering.
        RenderSystem.pushMatrix();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.color4f(1.0f, 1.0f, 1.0f, 1.0f);
        // Binds the texture before the draw call, which samples whatever texture is bound.
        client.method_1531().method_22813(flagId);
        // Draws the full 128×85 texture.
        class_332.method_25293(matrices, x, y, width, height, 0.0f, 0.0f, 128, 85, 128, 85);
        RenderSystem.disableBlend();
        RenderSystem.popMatrix();
        // The hover test is half-open. Example: x=10 and width=16 cover mouseX from 10 to 25. The
        // tooltip is only added when a screen is given.
        if (screen != null && mouseX >= x && mouseX < x + width
                && mouseY >= y && mouseY < y + height) {
            screen.addOverlay(new TooltipOverlay.Builder()
                    .setText(new class_2585(country.getContext()))
                    .build(screen));
        }
        return true;
    }

    public boolean isSearchable(String query) {
        // A null or empty query matches every country.
        if (query == null || query.isEmpty()) {
            return true;
        }
        String q = query.toLowerCase(Locale.ROOT);
        String iso3 = "";
        try {
            iso3 = locale.getISO3Country().toLowerCase(Locale.ROOT);
        } catch (MissingResourceException ignored) {
            // Some ISO codes have no ISO-3 mapping on the running JVM.
        }
        // Substring match on the lowercased code, both names, the locale's country code and the
        // ISO-3 code. When the ISO-3 lookup fails, iso3 stays "", which never contains a non-empty
        // query. Example: "deu" matches Germany through its ISO-3 code.
        return code.toLowerCase(Locale.ROOT).contains(q)
                || name.toLowerCase(Locale.ROOT).contains(q)
                || localeName.toLowerCase(Locale.ROOT).contains(q)
                || locale.getCountry().toLowerCase(Locale.ROOT).contains(q)
                || iso3.contains(q);
    }
}
