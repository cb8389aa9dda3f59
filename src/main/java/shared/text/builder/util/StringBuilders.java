/*
 * Static helpers that write into the caller's builder rather than a copy, so one builder collects
 * a whole text. For example, a builder from start("a") given appendPair with "b" and ";", then
 * concat with prefix "=" and value "c", ends as "ab;=c".
 */
package shared.text.builder.util;

public final class StringBuilders {
    private StringBuilders() {
    }

    public static StringBuilder start(String s) {
        return new StringBuilder(s);
    }

    public static StringBuilder appendPair(StringBuilder builder, String value, String separator) {
        return builder.append(value).append(separator);
    }

    public static String concat(String prefix, StringBuilder builder, String value) {
        return builder.append(prefix).append(value).toString();
    }
}
