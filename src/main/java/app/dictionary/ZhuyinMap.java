/*
 * Builds two static lookup tables between pinyin spellings and bopomofo strings when the class is
 * loaded. The first static block fills the forward table by hand with bare initials, bare finals
 * and whole syllables. The second block inverts that table, rewriting the umlaut letter as "v" on
 * the pinyin side. It then pins the seven bopomofo values that a bare initial and its "-i"
 * syllable share, so that each one maps back to the syllable. The inverse is only correct because
 * static initializers run in source order, so the forward table is complete before the inversion
 * reads it.
 */
package app.dictionary;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Holds only static members, so callers use the maps through the class name and never need an
 * instance. The two static blocks each run once, during class initialization, in the order they
 * appear.
 */
public abstract class ZhuyinMap {
    /**
     * Matches the single umlaut letter that appears in keys such as the ones for "lü" and "nüe".
     * It is compiled once and reused for every entry during the inversion. Its replaceAll returns
     * a new string and leaves the map key as it is.
     */
    public static final Pattern umlautPattern =
        Pattern.compile("\u00fc");
    /**
     * Passed to Matcher.replaceAll, which treats dollar signs and backslashes in a replacement
     * specially. "v" has neither, so it is inserted literally. For example, the key for "lüe"
     * becomes "lve" in the inverse map.
     */
    public static final String umlautReplacement =
        "v";

    /**
     * Maps lowercase, toneless pinyin to bopomofo. Lookup is an exact string match, so a
     * capitalized or tone-marked spelling finds nothing, and get returns null for any key that is
     * never put here. The keys mix bare initials, bare finals and full syllables.
     */
    public static final HashMap<String, String> bopomofoByPinyin = new HashMap<>();
    static {
        // Bare initials come first. Because the keys are whole strings, "zh" is its own entry and
        // is never built from "z" plus "h".
        bopomofoByPinyin.put("b", "\u3105");
        bopomofoByPinyin.put("p", "\u3106");
        bopomofoByPinyin.put("m", "\u3107");
        bopomofoByPinyin.put("f", "\u3108");
        bopomofoByPinyin.put("d", "\u3109");
        bopomofoByPinyin.put("t", "\u310A");
        bopomofoByPinyin.put("n", "\u310B");
        bopomofoByPinyin.put("l", "\u310C");
        bopomofoByPinyin.put("g", "\u310D");
        bopomofoByPinyin.put("k", "\u310E");
        bopomofoByPinyin.put("h", "\u310F");
        bopomofoByPinyin.put("j", "\u3110");
        bopomofoByPinyin.put("q", "\u3111");
        bopomofoByPinyin.put("x", "\u3112");
        bopomofoByPinyin.put("zh", "\u3113");
        bopomofoByPinyin.put("ch", "\u3114");
        bopomofoByPinyin.put("sh", "\u3115");
        bopomofoByPinyin.put("r", "\u3116");
        bopomofoByPinyin.put("z", "\u3117");
        bopomofoByPinyin.put("c", "\u3118");
        bopomofoByPinyin.put("s", "\u3119");

        // Bare finals. Put order among distinct keys has no effect on a HashMap, so it does not
        // matter that "o" comes before "a" here. Several later syllables reuse these values as
        // their tail; for example, "ba" is the "b" value followed by the "a" value.
        bopomofoByPinyin.put("o", "\u311B");
        bopomofoByPinyin.put("a", "\u311A");
        bopomofoByPinyin.put("ai", "\u311E");
        bopomofoByPinyin.put("an", "\u3122");
        bopomofoByPinyin.put("ang", "\u3124");
        bopomofoByPinyin.put("ao", "\u3120");

        // Most initial-plus-final syllables are the initial's value followed by the final's value.
        // For example, "bang" is the "b" value plus the "ang" value.
        bopomofoByPinyin.put("ba", "\u3105\u311A");
        bopomofoByPinyin.put("bai", "\u3105\u311E");
        bopomofoByPinyin.put("ban", "\u3105\u3122");
        bopomofoByPinyin.put("bang", "\u3105\u3124");
        bopomofoByPinyin.put("bao", "\u3105\u3120");
        bopomofoByPinyin.put("bei", "\u3105\u311F");
        bopomofoByPinyin.put("ben", "\u3105\u3123");
        bopomofoByPinyin.put("beng", "\u3105\u3125");
        // A syllable with pinyin "i" after a consonant appends the same element that "yi" maps to.
        // For example, "bi" is the "b" value followed by the "yi" value.
        bopomofoByPinyin.put("bi", "\u3105\u3127");
        // Three-part values stack the initial, the "yi" element and a final. For example, "bian"
        // is the "b" value, then the "yi" value, then the "an" value.
        bopomofoByPinyin.put("bian", "\u3105\u3127\u3122");
        bopomofoByPinyin.put("biao", "\u3105\u3127\u3120");
        bopomofoByPinyin.put("bie", "\u3105\u3127\u311D");
        bopomofoByPinyin.put("bin", "\u3105\u3127\u3123");
        bopomofoByPinyin.put("bing", "\u3105\u3127\u3125");
        bopomofoByPinyin.put("bo", "\u3105\u311B");
        // A pinyin "u" after b, d, g and similar initials appends the element that "wu" maps to.
        // For example, "bu" is the "b" value plus the "wu" value.
        bopomofoByPinyin.put("bu", "\u3105\u3128");

        bopomofoByPinyin.put("ca", "\u3118\u311A");
        bopomofoByPinyin.put("cai", "\u3118\u311E");
        bopomofoByPinyin.put("can", "\u3118\u3122");
        bopomofoByPinyin.put("cang", "\u3118\u3124");
        bopomofoByPinyin.put("cao", "\u3118\u3120");
        bopomofoByPinyin.put("ce", "\u3118\u311C");
        bopomofoByPinyin.put("cen", "\u3118\u3123");
        bopomofoByPinyin.put("ceng", "\u3118\u3125");
        // Keys starting with "ch" use the "ch" initial's value, not the "c" value, so "cha" and
        // "ca" differ in their first element even though both start with the letter c.
        bopomofoByPinyin.put("cha", "\u3114\u311A");
        bopomofoByPinyin.put("chai", "\u3114\u311E");
        bopomofoByPinyin.put("chan", "\u3114\u3122");
        bopomofoByPinyin.put("chang", "\u3114\u3124");
        bopomofoByPinyin.put("chao", "\u3114\u3120");
        bopomofoByPinyin.put("che", "\u3114\u311C");
        bopomofoByPinyin.put("chen", "\u3114\u3123");
        bopomofoByPinyin.put("cheng", "\u3114\u3125");
        // "chi" maps to the "ch" value alone, with no trailing element. The same holds for "zhi",
        // "shi", "ri", "zi", "ci" and "si". Each of these shares its value with a bare initial
        // key, and that clash is what the fixed puts at the end of the inversion block resolve.
        bopomofoByPinyin.put("chi", "\u3114");
        // An "ong" ending is spelled as the "wu" element followed by the "eng" value. For example,
        // "chong" is the "ch" value, then the "wu" value, then the "eng" value.
        bopomofoByPinyin.put("chong", "\u3114\u3128\u3125");
        bopomofoByPinyin.put("chou", "\u3114\u3121");
        bopomofoByPinyin.put("chu", "\u3114\u3128");
        bopomofoByPinyin.put("chuai", "\u3114\u3128\u311E");
        bopomofoByPinyin.put("chuan", "\u3114\u3128\u3122");
        bopomofoByPinyin.put("chuang", "\u3114\u3128\u3124");
        // A "ui" ending is the "wu" element plus the "ei" value, so "chui" is the "ch" value, then
        // the "wu" value, then the "ei" value.
        bopomofoByPinyin.put("chui", "\u3114\u3128\u311F");
        // A "un" ending after these initials is the "wu" element plus the "en" value. After j, q
        // and x, "un" uses the "yu" element instead.
        bopomofoByPinyin.put("chun", "\u3114\u3128\u3123");
        bopomofoByPinyin.put("chuo", "\u3114\u3128\u311B");
        bopomofoByPinyin.put("ci", "\u3118");
        bopomofoByPinyin.put("cong", "\u3118\u3128\u3125");
        bopomofoByPinyin.put("cu", "\u3118\u3128");
        bopomofoByPinyin.put("cuan", "\u3118\u3128\u3122");
        bopomofoByPinyin.put("cui", "\u3118\u3128\u311F");
        bopomofoByPinyin.put("cun", "\u3118\u3128\u3123");
        bopomofoByPinyin.put("cuo", "\u3118\u3128\u311B");

        bopomofoByPinyin.put("da", "\u3109\u311A");
        bopomofoByPinyin.put("dai", "\u3109\u311E");
        bopomofoByPinyin.put("dan", "\u3109\u3122");
        bopomofoByPinyin.put("dang", "\u3109\u3124");
        bopomofoByPinyin.put("dao", "\u3109\u3120");
        bopomofoByPinyin.put("de", "\u3109\u311C");
        bopomofoByPinyin.put("dei", "\u3109\u311F");
        bopomofoByPinyin.put("deng", "\u3109\u3125");
        bopomofoByPinyin.put("di", "\u3109\u3127");
        bopomofoByPinyin.put("dian", "\u3109\u3127\u3122");
        bopomofoByPinyin.put("diao", "\u3109\u3127\u3120");
        bopomofoByPinyin.put("die", "\u3109\u3127\u311D");
        bopomofoByPinyin.put("ding", "\u3109\u3127\u3125");
        // An "iu" ending is the "yi" element followed by the "ou" value. For example, "diu" is the
        // "d" value, then the "yi" value, then the "ou" value.
        bopomofoByPinyin.put("diu", "\u3109\u3127\u3121");
        bopomofoByPinyin.put("dong", "\u3109\u3128\u3125");
        bopomofoByPinyin.put("dou", "\u3109\u3121");
        bopomofoByPinyin.put("du", "\u3109\u3128");
        bopomofoByPinyin.put("duan", "\u3109\u3128\u3122");
        bopomofoByPinyin.put("dui", "\u3109\u3128\u311F");
        bopomofoByPinyin.put("dun", "\u3109\u3128\u3123");
        bopomofoByPinyin.put("duo", "\u3109\u3128\u311B");

        // The key is a single accented letter, not the umlaut letter, so the inversion's pattern
        // does not match it and it maps back unchanged. Its value is the tail of every "ie", "ye"
        // and "üe"-type syllable here. For example, "die" is the "d" value, then the "yi" value,
        // then this value.
        bopomofoByPinyin.put("\u00ea", "\u311D");
        bopomofoByPinyin.put("e", "\u311C");
        bopomofoByPinyin.put("ei", "\u311F");
        bopomofoByPinyin.put("en", "\u3123");
        bopomofoByPinyin.put("eng", "\u3125");
        // "er" is a single element, and no other entry in the table uses it.
        bopomofoByPinyin.put("er", "\u3126");

        bopomofoByPinyin.put("fa", "\u3108\u311A");
        bopomofoByPinyin.put("fan", "\u3108\u3122");
        bopomofoByPinyin.put("fang", "\u3108\u3124");
        bopomofoByPinyin.put("fei", "\u3108\u311F");
        bopomofoByPinyin.put("fen", "\u3108\u3123");
        bopomofoByPinyin.put("feng", "\u3108\u3125");
        bopomofoByPinyin.put("fo", "\u3108\u311B");
        bopomofoByPinyin.put("fou", "\u3108\u3121");
        bopomofoByPinyin.put("fu", "\u3108\u3128");

        bopomofoByPinyin.put("ga", "\u310D\u311A");
        bopomofoByPinyin.put("gai", "\u310D\u311E");
        bopomofoByPinyin.put("gan", "\u310D\u3122");
        bopomofoByPinyin.put("gang", "\u310D\u3124");
        bopomofoByPinyin.put("gao", "\u310D\u3120");
        bopomofoByPinyin.put("ge", "\u310D\u311C");
        bopomofoByPinyin.put("gei", "\u310D\u311F");
        bopomofoByPinyin.put("gen", "\u310D\u3123");
        bopomofoByPinyin.put("geng", "\u310D\u3125");
        bopomofoByPinyin.put("gong", "\u310D\u3128\u3125");
        bopomofoByPinyin.put("gou", "\u310D\u3121");
        bopomofoByPinyin.put("gu", "\u310D\u3128");
        bopomofoByPinyin.put("gua", "\u310D\u3128\u311A");
        bopomofoByPinyin.put("guai", "\u310D\u3128\u311E");
        bopomofoByPinyin.put("guan", "\u310D\u3128\u3122");
        bopomofoByPinyin.put("guang", "\u310D\u3128\u3124");
        bopomofoByPinyin.put("gui", "\u310D\u3128\u311F");
        bopomofoByPinyin.put("gun", "\u310D\u3128\u3123");
        bopomofoByPinyin.put("guo", "\u310D\u3128\u311B");

        bopomofoByPinyin.put("ha", "\u310F\u311A");
        bopomofoByPinyin.put("hai", "\u310F\u311E");
        bopomofoByPinyin.put("han", "\u310F\u3122");
        bopomofoByPinyin.put("hang", "\u310F\u3124");
        bopomofoByPinyin.put("hao", "\u310F\u3120");
        bopomofoByPinyin.put("he", "\u310F\u311C");
        bopomofoByPinyin.put("hei", "\u310F\u311F");
        bopomofoByPinyin.put("hen", "\u310F\u3123");
        bopomofoByPinyin.put("heng", "\u310F\u3125");
        bopomofoByPinyin.put("hong", "\u310F\u3128\u3125");
        bopomofoByPinyin.put("hou", "\u310F\u3121");
        bopomofoByPinyin.put("hu", "\u310F\u3128");
        bopomofoByPinyin.put("hua", "\u310F\u3128\u311A");
        bopomofoByPinyin.put("huai", "\u310F\u3128\u311E");
        bopomofoByPinyin.put("huan", "\u310F\u3128\u3122");
        bopomofoByPinyin.put("huang", "\u310F\u3128\u3124");
        bopomofoByPinyin.put("hui", "\u310F\u3128\u311F");
        bopomofoByPinyin.put("hun", "\u310F\u3128\u3123");
        bopomofoByPinyin.put("huo", "\u310F\u3128\u311B");

        // The j, q and x groups share one pattern. "i" appends the "yi" element, while "u" appends
        // the "yu" element rather than the "wu" element.
        bopomofoByPinyin.put("ji", "\u3110\u3127");
        bopomofoByPinyin.put("jia", "\u3110\u3127\u311A");
        bopomofoByPinyin.put("jian", "\u3110\u3127\u3122");
        bopomofoByPinyin.put("jiang", "\u3110\u3127\u3124");
        bopomofoByPinyin.put("jiao", "\u3110\u3127\u3120");
        bopomofoByPinyin.put("jie", "\u3110\u3127\u311D");
        bopomofoByPinyin.put("jin", "\u3110\u3127\u3123");
        bopomofoByPinyin.put("jing", "\u3110\u3127\u3125");
        // "jiong" is the "j" value followed by the whole "yong" value, not by the "yi" element.
        // The same is true of "qiong" and "xiong".
        bopomofoByPinyin.put("jiong", "\u3110\u3129\u3125");
        bopomofoByPinyin.put("jiu", "\u3110\u3127\u3121");
        // "ju" is the "j" value plus the "yu" value, while "du" uses the "wu" value. The same
        // pinyin vowel letter therefore maps to different bopomofo depending on the initial.
        bopomofoByPinyin.put("ju", "\u3110\u3129");
        bopomofoByPinyin.put("juan", "\u3110\u3129\u3122");
        bopomofoByPinyin.put("jue", "\u3110\u3129\u311D");
        bopomofoByPinyin.put("jun", "\u3110\u3129\u3123");

        bopomofoByPinyin.put("ka", "\u310E\u311A");
        bopomofoByPinyin.put("kai", "\u310E\u311E");
        bopomofoByPinyin.put("kan", "\u310E\u3122");
        bopomofoByPinyin.put("kang", "\u310E\u3124");
        bopomofoByPinyin.put("kao", "\u310E\u3120");
        bopomofoByPinyin.put("ke", "\u310E\u311C");
        bopomofoByPinyin.put("ken", "\u310E\u3123");
        bopomofoByPinyin.put("keng", "\u310E\u3125");
        bopomofoByPinyin.put("kong", "\u310E\u3128\u3125");
        bopomofoByPinyin.put("kou", "\u310E\u3121");
        bopomofoByPinyin.put("ku", "\u310E\u3128");
        bopomofoByPinyin.put("kua", "\u310E\u3128\u311A");
        bopomofoByPinyin.put("kuai", "\u310E\u3128\u311E");
        bopomofoByPinyin.put("kuan", "\u310E\u3128\u3122");
        bopomofoByPinyin.put("kuang", "\u310E\u3128\u3124");
        bopomofoByPinyin.put("kui", "\u310E\u3128\u311F");
        bopomofoByPinyin.put("kun", "\u310E\u3128\u3123");
        bopomofoByPinyin.put("kuo", "\u310E\u3128\u311B");

        bopomofoByPinyin.put("la", "\u310C\u311A");
        bopomofoByPinyin.put("lai", "\u310C\u311E");
        bopomofoByPinyin.put("lan", "\u310C\u3122");
        bopomofoByPinyin.put("lang", "\u310C\u3124");
        bopomofoByPinyin.put("lao", "\u310C\u3120");
        bopomofoByPinyin.put("le", "\u310C\u311C");
        bopomofoByPinyin.put("lei", "\u310C\u311F");
        bopomofoByPinyin.put("leng", "\u310C\u3125");
        bopomofoByPinyin.put("li", "\u310C\u3127");
        // "lia" is built as the "l" value, then the "yi" value, then the "a" value. It is the only
        // "ia" syllable in the l, m and n groups.
        bopomofoByPinyin.put("lia", "\u310C\u3127\u311A");
        bopomofoByPinyin.put("lian", "\u310C\u3127\u3122");
        bopomofoByPinyin.put("liang", "\u310C\u3127\u3124");
        bopomofoByPinyin.put("liao", "\u310C\u3127\u3120");
        bopomofoByPinyin.put("lie", "\u310C\u3127\u311D");
        bopomofoByPinyin.put("lin", "\u310C\u3127\u3123");
        bopomofoByPinyin.put("ling", "\u310C\u3127\u3125");
        bopomofoByPinyin.put("liu", "\u310C\u3127\u3121");
        bopomofoByPinyin.put("long", "\u310C\u3128\u3125");
        bopomofoByPinyin.put("lou", "\u310C\u3121");
        bopomofoByPinyin.put("lu", "\u310C\u3128");
        bopomofoByPinyin.put("luan", "\u310C\u3128\u3122");
        // The key contains the umlaut letter, so its reverse entry is stored as "lv". It ends in
        // the "yu" element, while "lu" ends in the "wu" element, so the two stay distinct in both
        // directions.
        bopomofoByPinyin.put("l\u00fc", "\u310C\u3129");
        // Reverses to "lve" after the umlaut replacement. The value is the "l" value, then the
        // "yu" value, then the final used by "ye".
        bopomofoByPinyin.put("l\u00fce", "\u310C\u3129\u311D");
        bopomofoByPinyin.put("lun", "\u310C\u3128\u3123");
        bopomofoByPinyin.put("luo", "\u310C\u3128\u311B");

        bopomofoByPinyin.put("ma", "\u3107\u311A");
        bopomofoByPinyin.put("mai", "\u3107\u311E");
        bopomofoByPinyin.put("man", "\u3107\u3122");
        bopomofoByPinyin.put("mang", "\u3107\u3124");
        bopomofoByPinyin.put("mao", "\u3107\u3120");
        bopomofoByPinyin.put("me", "\u3107\u311C");
        bopomofoByPinyin.put("mei", "\u3107\u311F");
        bopomofoByPinyin.put("men", "\u3107\u3123");
        bopomofoByPinyin.put("meng", "\u3107\u3125");
        bopomofoByPinyin.put("mi", "\u3107\u3127");
        bopomofoByPinyin.put("mian", "\u3107\u3127\u3122");
        bopomofoByPinyin.put("miao", "\u3107\u3127\u3120");
        bopomofoByPinyin.put("mie", "\u3107\u3127\u311D");
        bopomofoByPinyin.put("min", "\u3107\u3127\u3123");
        bopomofoByPinyin.put("ming", "\u3107\u3127\u3125");
        bopomofoByPinyin.put("miu", "\u3107\u3127\u3121");
        bopomofoByPinyin.put("mo", "\u3107\u311B");
        bopomofoByPinyin.put("mou", "\u3107\u3121");
        bopomofoByPinyin.put("mu", "\u3107\u3128");

        bopomofoByPinyin.put("na", "\u310B\u311A");
        bopomofoByPinyin.put("nai", "\u310B\u311E");
        bopomofoByPinyin.put("nan", "\u310B\u3122");
        bopomofoByPinyin.put("nang", "\u310B\u3124");
        bopomofoByPinyin.put("nao", "\u310B\u3120");
        bopomofoByPinyin.put("ne", "\u310B\u311C");
        bopomofoByPinyin.put("nei", "\u310B\u311F");
        bopomofoByPinyin.put("neng", "\u310B\u3125");
        bopomofoByPinyin.put("ni", "\u310B\u3127");
        bopomofoByPinyin.put("nian", "\u310B\u3127\u3122");
        bopomofoByPinyin.put("niang", "\u310B\u3127\u3124");
        bopomofoByPinyin.put("niao", "\u310B\u3127\u3120");
        bopomofoByPinyin.put("nie", "\u310B\u3127\u311D");
        bopomofoByPinyin.put("nin", "\u310B\u3127\u3123");
        bopomofoByPinyin.put("ning", "\u310B\u3127\u3125");
        bopomofoByPinyin.put("niu", "\u310B\u3127\u3121");
        bopomofoByPinyin.put("nong", "\u310B\u3128\u3125");
        bopomofoByPinyin.put("nou", "\u310B\u3121");
        bopomofoByPinyin.put("nu", "\u310B\u3128");
        // Like "lü", this key reverses to "nv". The neighbouring "nu" and "nuan" use the "wu"
        // element.
        bopomofoByPinyin.put("n\u00fc", "\u310B\u3129");
        bopomofoByPinyin.put("nuan", "\u310B\u3128\u3122");
        bopomofoByPinyin.put("n\u00fce", "\u310B\u3129\u311D");
        bopomofoByPinyin.put("nuo", "\u310B\u3128\u311B");

        // The "ou" value is both a standalone syllable and the tail of "dou", "zhou" and similar
        // syllables. It is also the tail of the "iu" syllables after the "yi" element.
        bopomofoByPinyin.put("ou", "\u3121");

        bopomofoByPinyin.put("pa", "\u3106\u311A");
        bopomofoByPinyin.put("pai", "\u3106\u311E");
        bopomofoByPinyin.put("pan", "\u3106\u3122");
        bopomofoByPinyin.put("pang", "\u3106\u3124");
        bopomofoByPinyin.put("pao", "\u3106\u3120");
        bopomofoByPinyin.put("pei", "\u3106\u311F");
        bopomofoByPinyin.put("pen", "\u3106\u3123");
        bopomofoByPinyin.put("peng", "\u3106\u3125");
        bopomofoByPinyin.put("pi", "\u3106\u3127");
        bopomofoByPinyin.put("pian", "\u3106\u3127\u3122");
        bopomofoByPinyin.put("piao", "\u3106\u3127\u3120");
        bopomofoByPinyin.put("pie", "\u3106\u3127\u311D");
        bopomofoByPinyin.put("pin", "\u3106\u3127\u3123");
        bopomofoByPinyin.put("ping", "\u3106\u3127\u3125");
        bopomofoByPinyin.put("po", "\u3106\u311B");
        bopomofoByPinyin.put("pou", "\u3106\u3121");
        bopomofoByPinyin.put("pu", "\u3106\u3128");

        // The q group follows the j group element for element, with only the initial value
        // changed.
        bopomofoByPinyin.put("qi", "\u3111\u3127");
        bopomofoByPinyin.put("qia", "\u3111\u3127\u311A");
        bopomofoByPinyin.put("qian", "\u3111\u3127\u3122");
        bopomofoByPinyin.put("qiang", "\u3111\u3127\u3124");
        bopomofoByPinyin.put("qiao", "\u3111\u3127\u3120");
        bopomofoByPinyin.put("qie", "\u3111\u3127\u311D");
        bopomofoByPinyin.put("qin", "\u3111\u3127\u3123");
        bopomofoByPinyin.put("qing", "\u3111\u3127\u3125");
        bopomofoByPinyin.put("qiong", "\u3111\u3129\u3125");
        bopomofoByPinyin.put("qiu", "\u3111\u3127\u3121");
        bopomofoByPinyin.put("qu", "\u3111\u3129");
        bopomofoByPinyin.put("quan", "\u3111\u3129\u3122");
        bopomofoByPinyin.put("que", "\u3111\u3129\u311D");
        bopomofoByPinyin.put("qun", "\u3111\u3129\u3123");

        bopomofoByPinyin.put("ran", "\u3116\u3122");
        bopomofoByPinyin.put("rang", "\u3116\u3124");
        bopomofoByPinyin.put("rao", "\u3116\u3120");
        bopomofoByPinyin.put("re", "\u3116\u311C");
        bopomofoByPinyin.put("ren", "\u3116\u3123");
        bopomofoByPinyin.put("reng", "\u3116\u3125");
        bopomofoByPinyin.put("ri", "\u3116");
        bopomofoByPinyin.put("rong", "\u3116\u3128\u3125");
        bopomofoByPinyin.put("rou", "\u3116\u3121");
        bopomofoByPinyin.put("ru", "\u3116\u3128");
        bopomofoByPinyin.put("ruan", "\u3116\u3128\u3122");
        bopomofoByPinyin.put("rui", "\u3116\u3128\u311F");
        bopomofoByPinyin.put("run", "\u3116\u3128\u3123");
        bopomofoByPinyin.put("ruo", "\u3116\u3128\u311B");

        bopomofoByPinyin.put("sa", "\u3119\u311A");
        bopomofoByPinyin.put("sai", "\u3119\u311E");
        bopomofoByPinyin.put("san", "\u3119\u3122");
        bopomofoByPinyin.put("sang", "\u3119\u3124");
        bopomofoByPinyin.put("sao", "\u3119\u3120");
        bopomofoByPinyin.put("se", "\u3119\u311C");
        bopomofoByPinyin.put("sen", "\u3119\u3123");
        bopomofoByPinyin.put("seng", "\u3119\u3125");
        bopomofoByPinyin.put("sha", "\u3115\u311A");
        bopomofoByPinyin.put("shai", "\u3115\u311E");
        bopomofoByPinyin.put("shan", "\u3115\u3122");
        bopomofoByPinyin.put("shang", "\u3115\u3124");
        bopomofoByPinyin.put("shao", "\u3115\u3120");
        bopomofoByPinyin.put("she", "\u3115\u311C");
        bopomofoByPinyin.put("shei", "\u3115\u311F");
        bopomofoByPinyin.put("shen", "\u3115\u3123");
        bopomofoByPinyin.put("sheng", "\u3115\u3125");
        bopomofoByPinyin.put("shi", "\u3115");
        bopomofoByPinyin.put("shou", "\u3115\u3121");
        bopomofoByPinyin.put("shu", "\u3115\u3128");
        bopomofoByPinyin.put("shua", "\u3115\u3128\u311A");
        bopomofoByPinyin.put("shuai", "\u3115\u3128\u311E");
        bopomofoByPinyin.put("shuan", "\u3115\u3128\u3122");
        bopomofoByPinyin.put("shuang", "\u3115\u3128\u3124");
        bopomofoByPinyin.put("shui", "\u3115\u3128\u311F");
        bopomofoByPinyin.put("shun", "\u3115\u3128\u3123");
        bopomofoByPinyin.put("shuo", "\u3115\u3128\u311B");
        bopomofoByPinyin.put("si", "\u3119");
        bopomofoByPinyin.put("song", "\u3119\u3128\u3125");
        bopomofoByPinyin.put("sou", "\u3119\u3121");
        bopomofoByPinyin.put("su", "\u3119\u3128");
        bopomofoByPinyin.put("suan", "\u3119\u3128\u3122");
        bopomofoByPinyin.put("sui", "\u3119\u3128\u311F");
        bopomofoByPinyin.put("sun", "\u3119\u3128\u3123");
        bopomofoByPinyin.put("suo", "\u3119\u3128\u311B");

        bopomofoByPinyin.put("ta", "\u310A\u311A");
        bopomofoByPinyin.put("tai", "\u310A\u311E");
        bopomofoByPinyin.put("tan", "\u310A\u3122");
        bopomofoByPinyin.put("tang", "\u310A\u3124");
        bopomofoByPinyin.put("tao", "\u310A\u3120");
        bopomofoByPinyin.put("te", "\u310A\u311C");
        bopomofoByPinyin.put("teng", "\u310A\u3125");
        bopomofoByPinyin.put("ti", "\u310A\u3127");
        bopomofoByPinyin.put("tian", "\u310A\u3127\u3122");
        bopomofoByPinyin.put("tiao", "\u310A\u3127\u3120");
        bopomofoByPinyin.put("tie", "\u310A\u3127\u311D");
        bopomofoByPinyin.put("ting", "\u310A\u3127\u3125");
        bopomofoByPinyin.put("tong", "\u310A\u3128\u3125");
        bopomofoByPinyin.put("tou", "\u310A\u3121");
        bopomofoByPinyin.put("tu", "\u310A\u3128");
        bopomofoByPinyin.put("tuan", "\u310A\u3128\u3122");
        bopomofoByPinyin.put("tui", "\u310A\u3128\u311F");
        bopomofoByPinyin.put("tun", "\u310A\u3128\u3123");
        bopomofoByPinyin.put("tuo", "\u310A\u3128\u311B");

        // Syllables starting with w have no initial element; they begin with the "wu" value. For
        // example, "wa" is the "wu" value followed by the "a" value.
        bopomofoByPinyin.put("wa", "\u3128\u311A");
        bopomofoByPinyin.put("wai", "\u3128\u311E");
        bopomofoByPinyin.put("wan", "\u3128\u3122");
        bopomofoByPinyin.put("wang", "\u3128\u3124");
        bopomofoByPinyin.put("wei", "\u3128\u311F");
        bopomofoByPinyin.put("wen", "\u3128\u3123");
        bopomofoByPinyin.put("weng", "\u3128\u3125");
        bopomofoByPinyin.put("wo", "\u3128\u311B");
        // "wu" maps to the element alone, which is why it can serve as the medial in "bu", "gua"
        // and "duo".
        bopomofoByPinyin.put("wu", "\u3128");

        bopomofoByPinyin.put("xi", "\u3112\u3127");
        bopomofoByPinyin.put("xia", "\u3112\u3127\u311A");
        bopomofoByPinyin.put("xian", "\u3112\u3127\u3122");
        bopomofoByPinyin.put("xiang", "\u3112\u3127\u3124");
        bopomofoByPinyin.put("xiao", "\u3112\u3127\u3120");
        bopomofoByPinyin.put("xie", "\u3112\u3127\u311D");
        bopomofoByPinyin.put("xin", "\u3112\u3127\u3123");
        bopomofoByPinyin.put("xing", "\u3112\u3127\u3125");
        bopomofoByPinyin.put("xiong", "\u3112\u3129\u3125");
        bopomofoByPinyin.put("xiu", "\u3112\u3127\u3121");
        bopomofoByPinyin.put("xu", "\u3112\u3129");
        bopomofoByPinyin.put("xuan", "\u3112\u3129\u3122");
        bopomofoByPinyin.put("xue", "\u3112\u3129\u311D");
        bopomofoByPinyin.put("xun", "\u3112\u3129\u3123");

        // Syllables starting with y begin with the "yi" element. The exceptions are "yu", "yong",
        // "yuan", "yue" and "yun", which begin with the "yu" element.
        bopomofoByPinyin.put("ya", "\u3127\u311A");
        bopomofoByPinyin.put("yan", "\u3127\u3122");
        bopomofoByPinyin.put("yang", "\u3127\u3124");
        bopomofoByPinyin.put("yao", "\u3127\u3120");
        bopomofoByPinyin.put("ye", "\u3127\u311D");
        bopomofoByPinyin.put("yi", "\u3127");
        bopomofoByPinyin.put("yin", "\u3127\u3123");
        bopomofoByPinyin.put("ying", "\u3127\u3125");
        // "yong" is the "yu" value plus the "eng" value. The "iong" syllables after j, q and x
        // copy this whole value.
        bopomofoByPinyin.put("yong", "\u3129\u3125");
        bopomofoByPinyin.put("you", "\u3127\u3121");
        // The "yu" element is the one reused after j, q and x and in the "lü" and "nü" entries.
        bopomofoByPinyin.put("yu", "\u3129");
        bopomofoByPinyin.put("yuan", "\u3129\u3122");
        bopomofoByPinyin.put("yue", "\u3129\u311D");
        bopomofoByPinyin.put("yun", "\u3129\u3123");

        bopomofoByPinyin.put("za", "\u3117\u311A");
        bopomofoByPinyin.put("zai", "\u3117\u311E");
        bopomofoByPinyin.put("zan", "\u3117\u3122");
        bopomofoByPinyin.put("zang", "\u3117\u3124");
        bopomofoByPinyin.put("zao", "\u3117\u3120");
        bopomofoByPinyin.put("ze", "\u3117\u311C");
        bopomofoByPinyin.put("zei", "\u3117\u311F");
        bopomofoByPinyin.put("zen", "\u3117\u3123");
        bopomofoByPinyin.put("zeng", "\u3117\u3125");
        bopomofoByPinyin.put("zha", "\u3113\u311A");
        bopomofoByPinyin.put("zhai", "\u3113\u311E");
        bopomofoByPinyin.put("zhan", "\u3113\u3122");
        bopomofoByPinyin.put("zhang", "\u3113\u3124");
        bopomofoByPinyin.put("zhao", "\u3113\u3120");
        bopomofoByPinyin.put("zhe", "\u3113\u311C");
        bopomofoByPinyin.put("zhen", "\u3113\u3123");
        bopomofoByPinyin.put("zheng", "\u3113\u3125");
        // Like "chi", this value equals the bare "zh" initial's value, so the reverse lookup of
        // that value must be pinned after the inversion loop.
        bopomofoByPinyin.put("zhi", "\u3113");
        bopomofoByPinyin.put("zhong", "\u3113\u3128\u3125");
        bopomofoByPinyin.put("zhou", "\u3113\u3121");
        bopomofoByPinyin.put("zhu", "\u3113\u3128");
        bopomofoByPinyin.put("zhua", "\u3113\u3128\u311A");
        bopomofoByPinyin.put("zhuai", "\u3113\u3128\u311E");
        bopomofoByPinyin.put("zhuan", "\u3113\u3128\u3122");
        bopomofoByPinyin.put("zhuang", "\u3113\u3128\u3124");
        bopomofoByPinyin.put("zhui", "\u3113\u3128\u311F");
        bopomofoByPinyin.put("zhun", "\u3113\u3128\u3123");
        bopomofoByPinyin.put("zhuo", "\u3113\u3128\u311B");
        bopomofoByPinyin.put("zi", "\u3117");
        bopomofoByPinyin.put("zong", "\u3117\u3128\u3125");
        bopomofoByPinyin.put("zou", "\u3117\u3121");
        bopomofoByPinyin.put("zu", "\u3117\u3128");
        bopomofoByPinyin.put("zuan", "\u3117\u3128\u3122");
        bopomofoByPinyin.put("zui", "\u3117\u3128\u311F");
        bopomofoByPinyin.put("zun", "\u3117\u3128\u3123");
        bopomofoByPinyin.put("zuo", "\u3117\u3128\u311B");
    }

    /**
     * The inverse table, keyed by bopomofo string. Each value is the forward key with every umlaut
     * letter replaced by "v". It is filled once, after the forward table, because this static
     * block comes later in the source.
     */
    public static final HashMap<String, String> pinyinByBopomofo = new HashMap<>();
    static {
        // Invert Bopomofo to Pinyin mapping
        Iterator iterator = bopomofoByPinyin.entrySet().iterator();
        // Raw Iterator and Map.Entry types return Object, which is why the key and value are cast
        // below. HashMap iteration order is unspecified.
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry)(iterator.next());
            // The bopomofo value becomes the key, and the rewritten pinyin becomes the value. When
            // two forward keys share a value, the entry visited later overwrites the earlier one.
            // For example, "zh" and "zhi" both map to the same value, so the survivor depends on
            // iteration order, which is why the fixed puts below must stay after this loop.
            pinyinByBopomofo.put(
                (String)(entry.getValue()),
                umlautPattern.matcher(
                    (CharSequence)(entry.getKey())
                ).replaceAll(umlautReplacement)
            );
        };

    	// Map unaccompanied initial phonemes to equivalent syllables
		pinyinByBopomofo.put("\u3113", "zhi");
		pinyinByBopomofo.put("\u3114", "chi");
		pinyinByBopomofo.put("\u3115", "shi");
		pinyinByBopomofo.put("\u3116", "ri");
		pinyinByBopomofo.put("\u3117", "zi");
		pinyinByBopomofo.put("\u3118", "ci");
		// After these overrides, each of the seven shared values maps back to its "-i" syllable. A
		// value that only one forward key produces, such as the bare "b" initial's value, still
		// maps back to that key, "b".
		pinyinByBopomofo.put("\u3119", "si");
    };
}
