// Stand-in for Minecraft 1.16.1's TranslatableText (class_2588): a translation key and arguments, read through Language
// (class_2477); an unknown key reads as the key itself. %s and %1$s placeholders take the arguments, %% is a percent sign.
package net.minecraft;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class class_2588 extends class_2554 implements class_2566 {
    private static final Pattern ARG_FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%]|$)");

    private final String key;
    private final Object[] args;

    public class_2588(String key) {
        this(key, new Object[0]);
    }

    public class_2588(String key, Object... args) {
        this.key = key;
        this.args = args == null ? new Object[0] : args;
    }

    @Override
    public String method_10851() {
        String pattern = class_2477.method_10517().method_4679(this.key);
        StringBuilder out = new StringBuilder();
        Matcher m = ARG_FORMAT.matcher(pattern);
        int pos = 0;
        int implicit = 0;
        while (m.find()) {
            out.append(pattern, pos, m.start());
            String conv = m.group(2);
            String whole = pattern.substring(m.start(), m.end());
            if ("%".equals(conv) && "%%".equals(whole)) {
                out.append('%');
            } else if ("s".equals(conv)) {
                String index = m.group(1);
                int i = index != null ? Integer.parseInt(index) - 1 : implicit++;
                // An index past the arguments is skipped here; the game's TranslatableText shows
                // the raw translation instead.
                if (i >= 0 && i < this.args.length) {
                    Object arg = this.args[i];
                    out.append(arg instanceof class_5348 ? ((class_5348) arg).getString() : String.valueOf(arg));
                }
            } else {
                // not a format this text understands: the translation is shown as it is, like the game does
                return pattern;
            }
            pos = m.end();
        }
        out.append(pattern.substring(pos));
        return out.toString();
    }

    @Override
    protected class_2554 copyContent() {
        return new class_2588(this.key, this.args.clone());
    }

    /** copy, typed as TranslatableText */
    public class_2588 method_11020() {
        return (class_2588) this.method_27662();
    }
}
