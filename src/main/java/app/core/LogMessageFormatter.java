package app.core;

/** Builds keys for saved state and arguments (the class's name, a dot, the key's name) and log lines. */
public final class LogMessageFormatter {
    private LogMessageFormatter() {
    }

    public static String buildKey(Class<?> owner, StringBuilder builder, String name) {
        return builder.append(owner.getName()).append('.').append(name).toString();
    }

    public static StringBuilder builder(String start, int code, String rest) {
        return new StringBuilder(String.valueOf(start)).append(code).append(rest);
    }
}
