/*
 * Holds three public int arrays of five, seven and ten attribute ids; the arrays stay mutable, so
 * element writes reach every reader.
 */
package theme;

public abstract class StyleAttrs {
    public static final int[] attrIdsOne = {16843173, 16843551, 16844359, 2130968624, 2130968779};
    public static final int[] attrIdsTwo = {2130968747, 2130968748, 2130968749, 2130968750, 2130968751, 2130968752, 2130968753};
    public static final int[] attrIdsThree = {16844082, 16844083, 16844095, 16844143, 16844144, 2130968745, 2130968754, 2130968755, 2130968756, 2130968967};
}
