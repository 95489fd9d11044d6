/*
 * Holds one static table of ten int ids, read by index.
 */
package app.colorpicker;

public abstract class ThemeAttrs {
    public static final int[] ids = {2130968697, 2130968848, 2130968849, 2130968850, 2130968851, 2130968852, 2130968853, 2130968854, 2130968855, 2130968856};
}
