// Stand-in for Minecraft 1.16.1's GameRules (class_1928): rule keys registered (globally) with their type; each GameRules
// object holds one rule per registered key (a key registered later gets its rule on first use). The mod registers its
// own rules through register (method_8359) and BooleanRule.create (method_20759), public here.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BiConsumer;
import java.util.function.Function;

public class class_1928 {
    private static final Map<class_4313<?>, class_4314<?>> RULE_TYPES =
            new TreeMap<>(Comparator.comparing(key -> key.method_20771()));

    private final Map<class_4313<?>, class_4315<?>> rules = new HashMap<>();

    public class_1928() {
        synchronized (RULE_TYPES) {
            for (Map.Entry<class_4313<?>, class_4314<?>> e : RULE_TYPES.entrySet()) {
                this.rules.put(e.getKey(), e.getValue().method_20776());
            }
        }
    }

    /** register: a new rule key; registering a name twice fails */
    public static <T extends class_4315<T>> class_4313<T> method_8359(String name, class_5198 category, class_4314<T> type) {
        class_4313<T> key = new class_4313<>(name, category);
        synchronized (RULE_TYPES) {
            if (RULE_TYPES.containsKey(key)) {
                throw new IllegalStateException("Duplicate game rule registration for " + name);
            }
            RULE_TYPES.put(key, type);
        }
        return key;
    }

    /** get */
    @SuppressWarnings("unchecked")
    public <T extends class_4315<T>> T method_20746(class_4313<T> key) {
        synchronized (this.rules) {
            class_4315<?> rule = this.rules.get(key);
            // An unregistered key throws here, while Minecraft's GameRules.get only returns the
            // stored rule, which is null for any key without one.
            if (rule == null) {
                class_4314<?> type;
                synchronized (RULE_TYPES) {
                    type = RULE_TYPES.get(key);
                }
                if (type == null) {
                    throw new IllegalArgumentException("Unknown game rule " + key);
                }
                rule = type.method_20776();
                this.rules.put(key, rule);
            }
            return (T) rule;
        }
    }

    /** getBoolean */
    public boolean method_8355(class_4313<class_4310> key) {
        return this.method_20746(key).method_20753();
    }

    /** Key */
    public static final class class_4313<T extends class_4315<T>> {
        private final String name;
        private final class_5198 category;

        public class_4313(String name, class_5198 category) {
            this.name = name;
            this.category = category;
        }

        /** getName */
        public String method_20771() {
            return this.name;
        }

        /** getCategory */
        public class_5198 method_27334() {
            return this.category;
        }

        @Override
        public String toString() {
            return this.name;
        }

        @Override
        public boolean equals(Object o) {
            return this == o || o instanceof class_4313 && ((class_4313<?>) o).name.equals(this.name);
        }

        @Override
        public int hashCode() {
            return this.name.hashCode();
        }
    }

    /** Type: makes the rules of one key */
    public static class class_4314<T extends class_4315<T>> {
        private final Function<class_4314<T>, T> ruleFactory;
        final BiConsumer<MinecraftServer, T> changeCallback;

        public class_4314(Function<class_4314<T>, T> ruleFactory, BiConsumer<MinecraftServer, T> changeCallback) {
            this.ruleFactory = ruleFactory;
            this.changeCallback = changeCallback;
        }

        /** createRule */
        public T method_20776() {
            return this.ruleFactory.apply(this);
        }
    }

    /** Rule */
    public abstract static class class_4315<T extends class_4315<T>> {
        protected final class_4314<T> field_19412;

        public class_4315(class_4314<T> type) {
            this.field_19412 = type;
        }

        protected abstract T method_20781();

        /** changed: tells the type's change callback */
        protected void method_20772(MinecraftServer server) {
            if (server != null) {
                this.field_19412.changeCallback.accept(server, this.method_20781());
            }
        }
    }

    /** BooleanRule */
    public static class class_4310 extends class_4315<class_4310> {
        private boolean value;

        public class_4310(class_4314<class_4310> type, boolean initialValue) {
            super(type);
            this.value = initialValue;
        }

        /** create: a rule type with that default value */
        public static class_4314<class_4310> method_20759(boolean initialValue) {
            return new class_4314<>(type -> new class_4310(type, initialValue), (server, rule) -> {
            });
        }

        /** get */
        public boolean method_20753() {
            return this.value;
        }

        /** set */
        public void method_20758(boolean value, MinecraftServer server) {
            this.value = value;
            this.method_20772(server);
        }

        @Override
        protected class_4310 method_20781() {
            return this;
        }

        @Override
        public String toString() {
            return Boolean.toString(this.value);
        }
    }

    /** Category */
    public enum class_5198 {
        /** MISC */
        field_24100;
    }
}
