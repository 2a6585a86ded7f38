/*
 * Plain mutable holder of position, size, visibility, a renderer, one colour and an optional
 * colour array described by a start and a count.
 */
package app.core;

import androidx.annotation.ColorInt;

import java.util.ArrayList;

public final class ColorStyle {
    public final ArrayList entries = new ArrayList();
    public int height;
    public boolean visible;
    public int width;
    public int x;
    public int y;
    public StyleRenderer renderer;
    @ColorInt
    public int color;
    @ColorInt
    public int[] colors = null;
    public int colorCount = 0;
    public int colorStart = 0;
}
