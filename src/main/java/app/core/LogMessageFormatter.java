package app.core;

/** Builds keys for saved state and arguments: the class's name, a dot, the key's name. */
public final class LogMessageFormatter {
    private LogMessageFormatter() {
    }

    public static String buildKey(Class<?> owner, StringBuilder builder, String name) {
        return builder.append(owner.getName()).append('.').append(name).toString();
    }
}
