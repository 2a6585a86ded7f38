/*
 * Exposes a character sequence's Unicode code points as an IntStream.
 */
package app.core;

import java.util.stream.IntStream;

public final class CodePointStreams {
    public static IntStream codePoints(CharSequence charSequence) {
        return charSequence.codePoints();
    }
}
