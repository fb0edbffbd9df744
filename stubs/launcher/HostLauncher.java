// Stand-in for the host (Fabric Loader starting Minecraft 1.16.1's client): runs the mod's entrypoints from fabric.mod.json,
// opens the title screen and presses its Ranked entry (TitleScreenMixin's button, not applied here: the launcher lists it on
// the title screen and does what it does when clicked), ticks the client 20 times a second, and takes typed commands on
// stdin in place of the mouse and keyboard.
package launcher;

import com.example.mcsrranked.sim.MCSRRankedSimulatorClient;
import com.mcsrranked.queui.gui.widget.PaginationWidget;
import com.mcsrranked.queui.gui.widget.QueUICategoryListWidget;
import com.mcsrranked.queui.gui.widget.QueUISliderBase;
import com.mcsrranked.queui.gui.widget.QueUIToggleButtonWidget;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_327;
import net.minecraft.class_310;
import net.minecraft.class_339;
import net.minecraft.class_342;
import net.minecraft.class_350;
import net.minecraft.class_364;
import net.minecraft.class_4069;
import net.minecraft.class_4265;
import net.minecraft.class_437;
import net.minecraft.class_442;

/**
 * Unlike the real host, no input comes from a window: each command builds its events on the client
 * thread and hands them straight to the screen or keyboard handler, and input commands then sleep
 * about two ticks before reporting the open screen.
 */
public final class HostLauncher {
    private static final long TICK_MS = 50L;
    private static final Map<String, Integer> KEYS = new java.util.HashMap<>();

    static {
        KEYS.put("ESC", 256);
        KEYS.put("ESCAPE", 256);
        KEYS.put("ENTER", 257);
        KEYS.put("RETURN", 257);
        KEYS.put("TAB", 258);
        KEYS.put("BACKSPACE", 259);
        KEYS.put("INSERT", 260);
        KEYS.put("DELETE", 261);
        KEYS.put("RIGHT", 262);
        KEYS.put("LEFT", 263);
        KEYS.put("DOWN", 264);
        KEYS.put("UP", 265);
        KEYS.put("HOME", 268);
        KEYS.put("END", 269);
        KEYS.put("SPACE", 32);
        for (char c = 'A'; c <= 'Z'; c++) {
            KEYS.put(String.valueOf(c), (int) c);
        }
        for (char c = '0'; c <= '9'; c++) {
            KEYS.put(String.valueOf(c), (int) c);
        }
        for (int i = 1; i <= 12; i++) {
            KEYS.put("F" + i, 289 + i);
        }
    }

    private static HostLauncher booted;

    /** The one client thread: ticks, renders and every command's work run here. */
    private final ScheduledExecutorService clientThread = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "Render thread");
        thread.setDaemon(true);
        return thread;
    });
    private class_310 client;

    private HostLauncher() {
    }

    public static void main(String[] args) throws Exception {
        Path gameDir = Paths.get(System.getProperty("fabric.gameDir", "run")).toAbsolutePath();
        HostLauncher host = boot(gameDir);
        System.out.println("MCSR Ranked simulator running in " + gameDir + ". Commands: screen, click <label|index|x y>, "
                + "rclick <label|index|x y>, scroll <x> <y> <amount>, type <text>, key <name>, wait <seconds>, complete, quit");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            String out = host.run(line);
            if (!out.isEmpty()) {
                System.out.println(out);
            }
            System.out.flush();
            if (line.trim().equalsIgnoreCase("quit")) {
                break;
            }
        }
        System.exit(0);
    }

    /**
     * Starts the host once per JVM: the game directory, the MCSR Ranked API stand-in, the mod's entrypoints,
     * the title screen and its Ranked entry; then ticks the client at 20 ticks a second.
     */
    public static synchronized HostLauncher boot(Path gameDir) {
        if (booted != null) {
            return booted;
        }
        try {
            Files.createDirectories(gameDir);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot create the game directory " + gameDir, e);
        }
        System.setProperty("fabric.gameDir", gameDir.toAbsolutePath().toString());
        try {
            apiserver.RankedApiServer.startAndConfigure();
        } catch (IOException e) {
            throw new IllegalStateException("Cannot start the MCSR Ranked API stand-in", e);
        }

        HostLauncher host = new HostLauncher();
        host.onClient(() -> {
            host.client = new class_310();
            for (ModInitializer main : FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class)) {
                main.onInitialize();
            }
            for (ClientModInitializer clientMain : FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class)) {
                clientMain.onInitializeClient();
            }
            // No resource-loading splash overlay comes first, unlike Minecraft 1.16's start, so
            // the Ranked menu opens straight away.
            host.client.method_1507(new class_442());
            host.pressRankedEntry();
            return null;
        });
        // Each tick is followed by exactly one render, so frames come 20 a second, where Minecraft
        // draws frames as fast as its frame limit lets it, apart from the 20 ticks.
        host.clientThread.scheduleAtFixedRate(host::tickAndRender, 0L, TICK_MS, TimeUnit.MILLISECONDS);
        booted = host;
        return host;
    }

    public class_310 getClient() {
        return this.client;
    }

    private void tickAndRender() {
        // Catching Throwable keeps the schedule alive, since any exception escaping a
        // scheduleAtFixedRate task cancels all its later runs; Minecraft's client would stop with
        // a crash report instead.
        try {
            this.client.tick();
            this.client.render();
        } catch (Throwable t) {
            System.err.println("[host] error in the client tick:");
            t.printStackTrace();
        }
    }

    private <T> T onClient(Callable<T> task) {
        try {
            return this.clientThread.submit(task).get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        } catch (ExecutionException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException runtime) {
                throw runtime;
            }
            if (cause instanceof Error error) {
                throw error;
            }
            throw new IllegalStateException(cause);
        }
    }

    /** Runs one command and returns what it prints. */
    public String run(String command) {
        String line = command == null ? "" : command.trim();
        if (line.isEmpty()) {
            return "";
        }
        int space = line.indexOf(' ');
        String name = (space < 0 ? line : line.substring(0, space)).toLowerCase(Locale.ROOT);
        String arg = space < 0 ? "" : line.substring(space + 1).trim();
        try {
            switch (name) {
                case "screen":
                    return this.onClient(this::describeScreen);
                case "click":
                    return this.click(arg, 0);
                case "rclick":
                    return this.click(arg, 1);
                case "scroll":
                    return this.scroll(arg);
                case "type":
                    return this.type(arg);
                case "key":
                    return this.key(arg);
                case "wait":
                    return this.waitSeconds(arg);
                case "complete":
                    // the player's run completes: SpeedRunIGT's timer completes, as the dragon kill would
                    return this.onClient(() -> {
                        boolean running = com.redlimerl.speedrunigt.timer.InGameTimer.getInstance().isTimerRunning();
                        com.redlimerl.speedrunigt.timer.InGameTimer.complete();
                        return running ? "run completed" : "no run in progress";
                    });
                case "quit":
                    this.clientThread.shutdownNow();
                    return "bye";
                default:
                    return "unknown command: " + name + " (screen, click, rclick, scroll, type, key, wait, complete, quit)";
            }
        } catch (RuntimeException e) {
            StringWriter trace = new StringWriter();
            e.printStackTrace(new PrintWriter(trace));
            return "error: " + trace;
        }
    }

    // ------------------------------------------------------------------ widgets

    /** One thing on screen the mouse can reach. */
    private static final class Target {
        final String kind;
        final String label;
        final int x;
        final int y;
        final int width;
        final int height;
        final String state;
        /** Scrolling container the target sits in (to scroll it into view), or null. */
        final class_364 container;

        Target(String kind, String label, int x, int y, int width, int height, String state, class_364 container) {
            this.kind = kind;
            this.label = label;
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            this.state = state;
            this.container = container;
        }
    }

    private List<Target> collectTargets(class_437 screen) {
        List<Target> targets = new ArrayList<>();
        Map<Object, Boolean> seen = new IdentityHashMap<>();
        List<class_327.DrawnText> texts = this.client.field_1772.getFrameTexts();
        for (class_364 child : screen.method_25396()) {
            this.collect(child, null, targets, seen, texts);
        }
        this.collect(screen instanceof com.mcsrranked.queui.gui.screen.QueUIScreen queui ? queui.getPagination() : null,
                null, targets, seen, texts);
        if (screen instanceof class_442) {
            targets.add(rankedEntry(screen));
        }
        // an icon button without a label: the text drawn beside it that belongs to no other widget
        List<class_327.DrawnText> free = new ArrayList<>();
        for (class_327.DrawnText text : texts) {
            boolean owned = false;
            for (Target t : targets) {
                owned |= text.x >= t.x - 2 && text.x < t.x + t.width && text.y >= t.y - 2 && text.y < t.y + t.height;
            }
            if (!owned) {
                free.add(text);
            }
        }
        for (int i = 0; i < targets.size(); i++) {
            Target t = targets.get(i);
            if (t.label.isEmpty() && !t.kind.equals("field")) {
                targets.set(i, new Target(t.kind, textBeside(free, t.x, t.y, t.width, t.height), t.x, t.y, t.width,
                        t.height, t.state, t.container));
            }
        }
        return targets;
    }

    private void collect(class_364 element, class_364 container, List<Target> targets, Map<Object, Boolean> seen,
                         List<class_327.DrawnText> texts) {
        if (element == null || seen.put(element, Boolean.TRUE) != null) {
            return;
        }
        if (element instanceof PaginationWidget pagination) {
            for (class_364 child : pagination.getVisibleElements()) {
                this.collect(child, container, targets, seen, texts);
            }
        } else if (element instanceof QueUICategoryListWidget list) {
            list.layout();
            for (QueUICategoryListWidget.Option option : list.getOptions()) {
                String label = option.getLabel().getString();
                String view = list.isRowShown(option) ? "" : "out of view";
                if (option.getElement() != null) {
                    class_339 widget = option.getElement();
                    seen.put(widget, Boolean.TRUE);
                    Target t = this.widgetTarget(widget, label + ": ", list, texts);
                    targets.add(view.isEmpty() ? t : new Target(t.kind, t.label, t.x, t.y, t.width, t.height,
                            (t.state + " " + view).trim(), list));
                } else if (option.isClickable()) {
                    targets.add(new Target("row", label, option.getRowX(), option.getRowY(), option.getRowWidth(),
                            option.getRowHeight(), view, list));
                }
            }
        } else if (element instanceof class_339 widget) {
            if (widget.field_22764 && !(widget instanceof class_342 field && !field.method_1885())) {
                targets.add(this.widgetTarget(widget, "", container, texts));
            }
        } else if (element instanceof class_350<?> list) {
            List<?> entries = list.method_25396();
            int rowLeft = list.method_25342();
            int rowWidth = list.method_25322();
            int rowHeight = list.method_25337(1) - list.method_25337(0);
            for (int i = 0; i < entries.size(); i++) {
                Object entry = entries.get(i);
                int top = list.method_25337(i);
                String label = textIn(texts, rowLeft, top, rowWidth, rowHeight);
                boolean selected = list.method_25334() == entry;
                boolean shown = list.method_25405(rowLeft + rowWidth / 2.0, top + (rowHeight - 4) / 2.0);
                targets.add(new Target("entry", label, rowLeft, top, rowWidth, rowHeight - 4,
                        ((selected ? "selected " : "") + (shown ? "" : "out of view")).trim(), list));
                if (entry instanceof class_4265.class_4266<?> parent) {
                    for (class_364 child : parent.method_25396()) {
                        this.collect(child, list, targets, seen, texts);
                    }
                }
            }
        } else if (element instanceof class_4069 parent) {
            for (class_364 child : parent.method_25396()) {
                this.collect(child, container, targets, seen, texts);
            }
        }
    }

    private Target widgetTarget(class_339 widget, String prefix, class_364 container, List<class_327.DrawnText> texts) {
        int x = widget.field_22760;
        int y = widget.field_22761;
        int w = widget.method_25368();
        int h = widget.method_25364();
        String kind;
        String label;
        List<String> state = new ArrayList<>();
        if (widget instanceof class_342 field) {
            kind = "field";
            label = field.method_1882();
            if (field.method_25370()) {
                state.add("focused");
            }
        } else {
            kind = widget instanceof QueUIToggleButtonWidget<?> ? "toggle"
                    : widget instanceof QueUISliderBase ? "slider" : "button";
            label = widget.method_25369() == null ? "" : widget.method_25369().getString();
            if (label.isEmpty()) {
                label = textIn(texts, x, y, w, h);
            }

            if (widget instanceof QueUIToggleButtonWidget<?> toggle && toggle.isToggled()) {
                state.add("selected");
            }
            if (widget instanceof QueUISliderBase slider) {
                state.add("value=" + slider.getRawValue());
            }
        }
        if (!widget.field_22763) {
            state.add("inactive");
        }
        return new Target(kind, prefix + label, x, y, w, h, String.join(" ", state), container);
    }

    /** Strings drawn on the last frame that start inside the given box. */
    private static String textIn(List<class_327.DrawnText> texts, int x, int y, int w, int h) {
        StringBuilder out = new StringBuilder();
        for (class_327.DrawnText text : texts) {
            if (text.x >= x - 2 && text.x < x + w && text.y >= y - 2 && text.y < y + h) {
                if (out.length() > 0) {
                    out.append(" | ");
                }
                out.append(text.text);
            }
        }
        return out.toString();
    }

    /** The string drawn nearest to the box on its line (an icon button's label drawn beside it). */
    private static String textBeside(List<class_327.DrawnText> texts, int x, int y, int w, int h) {
        class_327.DrawnText best = null;
        int bestGap = 160;
        for (class_327.DrawnText text : texts) {
            int middle = text.y + 4;
            if (middle < y - 4 || middle > y + h + 4) {
                continue;
            }
            int gap = text.x >= x + w ? text.x - (x + w) : x - (text.x + text.width);
            if (gap >= 0 && gap < bestGap) {
                bestGap = gap;
                best = text;
            }
        }
        return best == null ? "" : best.text;
    }

    private String describeScreen() {
        StringBuilder out = new StringBuilder();
        class_437 screen = this.client.field_1755;
        if (this.client.method_18506() != null) {
            out.append("overlay: ").append(this.client.method_18506().getClass().getName()).append('\n');
        }
        if (screen == null) {
            out.append("screen: none (in game)\n");
        } else {
            out.append("screen: ").append(screen.getClass().getName()).append(" \"")
                    .append(screen.method_25440() == null ? "" : screen.method_25440().getString()).append("\" ")
                    .append(screen.field_22789).append('x').append(screen.field_22790).append('\n');
            List<Target> targets = this.collectTargets(screen);
            out.append("widgets:\n");
            for (int i = 0; i < targets.size(); i++) {
                Target t = targets.get(i);
                out.append(String.format(Locale.ROOT, "  [%d] %s \"%s\" at %d,%d %dx%d%s%n", i, t.kind, t.label,
                        t.x, t.y, t.width, t.height, t.state.isEmpty() ? "" : " " + t.state));
            }
        }
        out.append("text:\n");
        for (class_327.DrawnText text : this.client.field_1772.getFrameTexts()) {
            out.append("  ").append(text.text).append(" at ").append(text.x).append(',').append(text.y).append('\n');
        }
        return out.toString().stripTrailing();
    }

    // ------------------------------------------------------------------ input

    private Target find(List<Target> targets, String what) {
        if (what.matches("\\d+")) {
            int index = Integer.parseInt(what);
            return index < targets.size() ? targets.get(index) : null;
        }
        String wanted = what.toLowerCase(Locale.ROOT);
        for (Target t : targets) {
            if (t.label.equalsIgnoreCase(what)) {
                return t;
            }
        }
        for (Target t : targets) {
            if (t.label.toLowerCase(Locale.ROOT).contains(wanted)) {
                return t;
            }
        }
        return null;
    }

    private String click(String what, int button) {
        if (what.isEmpty()) {
            return "usage: " + (button == 0 ? "click" : "rclick") + " <label|index|x y>";
        }
        int[] point = numbers(what, 2);
        String result = this.onClient(() -> {
            class_437 screen = this.client.field_1755;
            // With no screen the click is refused; in Minecraft it would reach the world as an
            // attack or use.
            if (screen == null) {
                return "no screen is open";
            }
            if (this.client.method_18506() != null) {
                // as the game's mouse handler does, no click reaches the screen while an overlay is shown
                return "an overlay is showing (" + this.client.method_18506().getClass().getSimpleName() + "); the click is ignored";
            }
            String clicked = "";
            double x;
            double y;
            if (point != null) {
                x = point[0];
                y = point[1];
            } else {
                Target target = this.find(this.collectTargets(screen), what);
                if (target == null) {
                    return "no widget matches \"" + what + "\"";
                }
                target = this.scrollIntoView(screen, target, what);
                x = target.x + target.width / 2.0;
                y = target.y + target.height / 2.0;
                clicked = target.kind + " \"" + target.label + "\" ";
            }
            this.moveMouse(x, y);
            Target entry = screen instanceof class_442 ? rankedEntry(screen) : null;
            // The entry is hit-tested here because the mixin's button is not on the screen; like a
            // vanilla button, it answers only the left button.
            boolean handled = entry != null && button == 0 && x >= entry.x && x < entry.x + entry.width && y >= entry.y
                    && y < entry.y + entry.height;
            if (handled) {
                this.pressRankedEntry();
            } else {
                // Press and release go in together at one point with no frame between, where a
                // real mouse sends two events that can be apart in time and place.
                handled = screen.method_25402(x, y, button);
                screen.method_25406(x, y, button);
            }
            return (button == 0 ? "clicked " : "right-clicked ") + clicked + "at " + (int) x + "," + (int) y
                    + (handled ? "" : " (nothing took the click)");
        });
        this.settle();
        return result + "\n" + this.onClient(this::currentScreenLine);
    }

    /** TitleScreenMixin's entry on the title screen: a 20x20 button right of Singleplayer (width / 2 - 100, 200 wide, 2 apart). */
    private static Target rankedEntry(class_437 title) {
        return new Target("button", "Ranked", title.field_22789 / 2 + 102, title.field_22790 / 4 + 48, 20, 20, "", null);
    }

    /** What TitleScreenMixin's entry button does when pressed. */
    private void pressRankedEntry() {
        MCSRRankedSimulatorClient.openRankedMenu(this.client, true);
    }

    /** The mouse moves there and one frame is drawn with it (screens react to what was under the mouse last frame). */
    private void moveMouse(double x, double y) {
        this.client.mouseX = (int) x;
        this.client.mouseY = (int) y;
        this.client.render();
    }

    /** The given count of whitespace-separated numbers, or null when the text is not exactly that. */
    private static int[] numbers(String text, int count) {
        String[] parts = text.trim().split("\\s+");
        if (parts.length != count) {
            return null;
        }
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            if (!parts[i].matches("-?\\d+")) {
                return null;
            }
            out[i] = Integer.parseInt(parts[i]);
        }
        return out;
    }

    private String scroll(String arg) {
        int[] args = numbers(arg, 3);
        if (args == null) {
            return "usage: scroll <x> <y> <amount> (amount > 0 scrolls up)";
        }
        String result = this.onClient(() -> {
            class_437 screen = this.client.field_1755;
            if (screen == null) {
                return "no screen is open";
            }
            this.moveMouse(args[0], args[1]);
            // The amount reaches the screen as given; Minecraft's mouse handler first scales the
            // wheel offset by the wheel-sensitivity option and keeps only its sign with discrete
            // scrolling.
            boolean handled = screen.method_25401(args[0], args[1], args[2]);
            return "scrolled " + args[2] + " at " + args[0] + "," + args[1] + (handled ? "" : " (nothing took the scroll)");
        });
        this.settle();
        return result + "\n" + this.onClient(this::currentScreenLine);
    }

    /** Scrolls the target's list (mouse wheel over it) until the target's row is inside the list. */
    private Target scrollIntoView(class_437 screen, Target target, String what) {
        for (int tries = 0; tries < 200 && target.container != null; tries++) {
            double cx = target.x + target.width / 2.0;
            double cy = target.y + target.height / 2.0;
            boolean shown;
            if (target.container instanceof QueUICategoryListWidget) {
                // a row takes clicks only while it lies wholly inside the list
                boolean row = target.kind.equals("row");
                shown = target.container.method_25405(cx, target.y - (row ? 0 : 2))
                        && target.container.method_25405(cx, target.y + (row ? 23 : target.height + 1));
            } else {
                shown = target.container.method_25405(cx, cy);
            }
            if (shown) {
                break;
            }
            double listX = cx;
            double listY = Math.max(1, Math.min(screen.field_22790 - 1, screen.field_22790 / 2.0));
            screen.method_25401(listX, listY, target.y < listY ? 1.0 : -1.0);
            Target again = this.find(this.collectTargets(screen), what);
            if (again == null || again.y == target.y) {
                target = again == null ? target : again;
                break;
            }
            target = again;
        }
        return target;
    }

    private String type(String text) {
        this.onClient(() -> {
            for (int i = 0; i < text.length(); i++) {
                // Each UTF-16 unit is sent alone with no modifiers, so a character outside the
                // Basic Multilingual Plane arrives as two surrogate halves, where GLFW's char
                // callback gives one code point.
                this.client.field_1774.method_1457(0L, text.charAt(i), 0);
            }
            return null;
        });
        this.settle();
        return "typed \"" + text + "\"";
    }

    private String key(String spec) {
        if (spec.isEmpty()) {
            return "usage: key <name> (ESC, ENTER, TAB, BACKSPACE, DELETE, UP, DOWN, LEFT, RIGHT, A-Z, 0-9, F1-F12; "
                    + "prefix ctrl+ / shift+ / alt+)";
        }
        int mods = 0;
        String name = spec.toUpperCase(Locale.ROOT);
        while (name.contains("+")) {
            String mod = name.substring(0, name.indexOf('+'));
            name = name.substring(name.indexOf('+') + 1);
            mods |= switch (mod) {
                case "SHIFT" -> 1;
                case "CTRL", "CONTROL" -> 2;
                case "ALT" -> 4;
                default -> 0;
            };
        }
        Integer code = KEYS.get(name);
        if (code == null) {
            return "unknown key: " + spec;
        }
        int modifiers = mods;
        this.onClient(() -> {
            // Action 1 presses and action 0 releases at once with scancode 0, so a held key and
            // its repeat events (action 2) never occur, unlike a real keyboard.
            this.client.field_1774.method_1466(0L, code, 0, 1, modifiers);
            this.client.field_1774.method_1466(0L, code, 0, 0, modifiers);
            return null;
        });
        this.settle();
        return "pressed " + spec + "\n" + this.onClient(this::currentScreenLine);
    }

    private String waitSeconds(String arg) {
        double seconds;
        try {
            seconds = Double.parseDouble(arg);
        } catch (NumberFormatException e) {
            return "usage: wait <seconds>";
        }
        try {
            Thread.sleep((long) (seconds * 1000));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return "waited " + arg + " s\n" + this.onClient(this::currentScreenLine);
    }

    /** Lets two ticks pass so tasks queued by the input run and a fresh frame is drawn. */
    private void settle() {
        try {
            Thread.sleep(2 * TICK_MS + 10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private String currentScreenLine() {
        class_437 screen = this.client.field_1755;
        return "screen: " + (screen == null ? "none" : screen.getClass().getSimpleName());
    }
}
