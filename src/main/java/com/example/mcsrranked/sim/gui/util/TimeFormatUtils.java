/*
 * Converts between epoch timestamps, durations and the text shown in edit fields, and builds
 * relative-age phrases. Absolute date-times use yyyy-MM-dd HH:mm:ss in the system default zone,
 * captured at class load. Durations use minutes, seconds and milliseconds, widening to hours from
 * sixty minutes up. Unparseable text gives an empty OptionalLong or the caller's fallback instead
 * of a parse exception.
 */
package com.example.mcsrranked.sim.gui.util;

import java.text.DateFormat;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Date;
import java.util.Locale;
import java.util.OptionalLong;
import java.util.TimeZone;

public final class TimeFormatUtils {
    private static final DateTimeFormatter DATETIME_24 =
            DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /**
     * Captured once, so a later change to the default zone is not seen by these methods.
     */
    private static final ZoneId LOCAL_ZONE = ZoneId.systemDefault();

    private TimeFormatUtils() {
    }

    public static String formatDateTime24(long epochMs) {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(epochMs), LOCAL_ZONE).format(DATETIME_24);
    }

    /**
     * Text that fails the pattern is tried as raw epoch milliseconds, e.g. 1700000000000.
     */
    public static OptionalLong parseDateTime24(String raw) {
        if (raw == null) {
            return OptionalLong.empty();
        }
        String s = raw.trim();
        if (s.isEmpty()) {
            return OptionalLong.empty();
        }
        try {
            long ms = LocalDateTime.parse(s, DATETIME_24)
                    .atZone(LOCAL_ZONE)
                    .toInstant()
                    .toEpochMilli();
            return OptionalLong.of(ms);
        } catch (DateTimeParseException ignored) {
            try {
                return OptionalLong.of(Long.parseLong(s));
            } catch (NumberFormatException e) {
                return OptionalLong.empty();
            }
        }
    }

    /** 编辑框回显：mm:ss.mmm，满一小时为 h:mm:ss.mmm */
    public static String formatFinishTimeEdit(long timeMs) {
        return timeToStringFormat(timeMs);
    }

    /** 解析：支持 mm:ss.mmm / h:mm:ss.mmm / 裸毫秒 */
    public static OptionalLong parseFinishTimeMs(String raw) {
        if (raw == null) {
            return OptionalLong.empty();
        }
        String s = raw.trim();
        if (s.isEmpty()) {
            // Empty input means a zero time, unlike null, which yields empty.
            return OptionalLong.of(0L);
        }
        // A bare integer, sign allowed, is taken as milliseconds.
        if (s.matches("-?\\d+")) {
            return OptionalLong.of(Long.parseLong(s));
        }
        try {
            int millis = 0;
            int dot = s.indexOf('.');
            if (dot >= 0) {
                String frac = s.substring(dot + 1);
                s = s.substring(0, dot);
                // Pads, then cuts, the fraction to three digits: .5 becomes 500 ms and .5678
                // becomes 567 ms.
                while (frac.length() < 3) {
                    frac += "0";
                }
                millis = Integer.parseInt(frac.substring(0, Math.min(3, frac.length())));
            }
            String[] parts = s.split(":");
            long total = millis;
            if (parts.length == 2) {
                // e.g. 1:02.5 gives 1*60000 + 2*1000 + 500 = 62500.
                total += Long.parseLong(parts[0]) * 60000L + Long.parseLong(parts[1]) * 1000L;
            } else if (parts.length == 3) {
                // e.g. 1:00:00.250 gives 3600000 + 250 = 3600250.
                total += Long.parseLong(parts[0]) * 3600000L
                        + Long.parseLong(parts[1]) * 60000L
                        + Long.parseLong(parts[2]) * 1000L;
            } else {
                // A single field with no colon, or more than three fields, is rejected.
                return OptionalLong.empty();
            }
            return OptionalLong.of(total);
        } catch (NumberFormatException e) {
            return OptionalLong.empty();
        }
    }

    public static String formatUnixSeconds24(int unixSec) {
        // Zero or negative seconds show the current time instead.
        if (unixSec <= 0) {
            return formatDateTime24(System.currentTimeMillis());
        }
        // Multiplying by 1000L widens to long before the product can overflow int.
        return formatDateTime24(unixSec * 1000L);
    }

    public static int parseUnixSeconds24(String raw, int fallbackSec) {
        // Pure digits skip parseDateTime24, whose own fallback would read them as milliseconds;
        // they are parsed below as seconds, and digits too long for an int fall to fallbackSec.
        OptionalLong ms = raw != null && raw.trim().matches("-?\\d+") ? OptionalLong.empty() : parseDateTime24(raw);
        if (ms.isPresent()) {
            // Milliseconds are truncated toward zero to whole seconds.
            return (int) (ms.getAsLong() / 1000L);
        }
        try {
            return Integer.parseInt(raw.trim());
        } catch (NumberFormatException e) {
            return fallbackSec;
        }
    }

    /**
     * Hours appear only from 60 minutes up: 62500 gives 01:02.500 and 3723456 gives 1:02:03.456.
     */
    public static String timeToStringFormat(long timeMs) {
        int seconds = (int) (timeMs / 1000) % 60;
        int minutes = (int) (timeMs / 1000) / 60;
        if (minutes > 59) {
            int hours = minutes / 60;
            minutes %= 60;
            return String.format("%d:%02d:%02d.%03d", hours, minutes, seconds, timeMs % 1000);
        } else {
            return String.format("%02d:%02d.%03d", minutes, seconds, timeMs % 1000);
        }
    }

    /**
     * Relative age of a timestamp in the default locale, switching to days after a day.
     */
    public static String timeToDurationFormat(long epochMs) {
        return formatRelativeTime(epochMs, Locale.getDefault(), false);
    }

    /**
     * English phrasing that never switches to days, e.g. three days ago reads 72 hours ago.
     */
    public static String timeToHourDurationFormat(long epochMs) {
        return formatRelativeTime(epochMs, Locale.ENGLISH, true);
    }

    public static String getDateFormat(Date date, boolean shorten) {
        return getDateFormat(date, shorten, Locale.getDefault());
    }

    public static String getEnglishDateFormat(Date date, boolean shorten) {
        return getDateFormat(date, shorten, Locale.ENGLISH);
    }

    public static String getDateFormat(Date date, boolean shorten, Locale locale) {
        if (date == null) {
            return "-";
        }
        DateFormat fmt = DateFormat.getDateTimeInstance(shorten ? DateFormat.SHORT : DateFormat.MEDIUM,
                DateFormat.SHORT, locale);
        String result = fmt.format(date);
        // Replaces U+202F with a plain space and appends the short, non-daylight name of the
        // default time zone.
        return result.replace("\u202F", " ") + " " + TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT, locale);
    }

    /**
     * A positive difference means the timestamp is in the past. The second thresholds are: under
     * 45 for a moment, under 90 for one minute, under 3600 for whole minutes (150 gives 2), then
     * hours, then days. Only the zh language gets its own fixed phrases.
     */
    private static String formatRelativeTime(long epochMs, Locale locale, boolean preferHours) {
        long diffSec = (System.currentTimeMillis() - epochMs) / 1000L;
        boolean future = diffSec < 0L;
        long abs = Math.abs(diffSec);
        boolean zh = "zh".equals(locale.getLanguage());
        if (abs < 45L) {
            return zh ? (future ? "\u5373\u5c06" : "\u521a\u521a") : (future ? "in a moment" : "moments ago");
        }
        if (abs < 90L) {
            return zh ? (future ? "1 \u5206\u949f\u540e" : "1 \u5206\u949f\u524d") : (future ? "in a minute" : "a minute ago");
        }
        if (abs < 3600L) {
            long m = abs / 60L;
            if (zh) {
                return future ? (m + " \u5206\u949f\u540e") : (m + " \u5206\u949f\u524d");
            }
            String unit = m == 1L ? "minute" : "minutes";
            return future ? ("in " + m + " " + unit) : (m + " " + unit + " ago");
        }
        if (abs < 86400L || preferHours) {
            long h = Math.max(1L, abs / 3600L);
            if (zh) {
                return future ? (h + " \u5c0f\u65f6\u540e") : (h + " \u5c0f\u65f6\u524d");
            }
            String unit = h == 1L ? "hour" : "hours";
            return future ? ("in " + h + " " + unit) : (h + " " + unit + " ago");
        }
        long d = abs / 86400L;
        if (zh) {
            return future ? (d + " \u5929\u540e") : (d + " \u5929\u524d");
        }
        String unit = d == 1L ? "day" : "days";
        return future ? ("in " + d + " " + unit) : (d + " " + unit + " ago");
    }
}
