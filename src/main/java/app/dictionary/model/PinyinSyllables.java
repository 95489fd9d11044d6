/*
 * Builds a list of pinyin syllables once at class load and reorders it with SyllableComparator,
 * then compiles a pattern for strings that begin with a tone digit. Both results are public static
 * fields that are read after class initialization and not changed again in this file.
 */
package app.dictionary.model;

import util.SqlUtils;

import sorting.SyllableComparator;

import java.util.Collections;
import java.util.LinkedList;
import java.util.regex.Pattern;

/**
 * Declared abstract and given no instance members, so it serves only through its static fields.
 */
public abstract class PinyinSyllables {
    /**
     * A plain LinkedList, so final fixes only the reference: any holder can add, remove or reorder
     * entries. Positional get walks the links, so a loop by index costs quadratic time; iterate
     * instead.
     */
    public static final LinkedList<String> syllables;
    /**
     * Compiled once; a Pattern is immutable and can be shared across threads, unlike the Matchers
     * it creates.
     */
    public static final Pattern tonePattern;

    static {
        // Other threads wait for class initialization to finish, so none of them sees the list
        // before it is sorted.
        LinkedList<String> linkedList = new LinkedList<>();
        // The field points at the list while it is being filled; its contents keep changing until
        // the sort below ends.
        syllables = linkedList;
        // Each call passes four syllables; across all calls and the four single adds below, 416
        // strings are listed, all lower-case ASCII letters with no tone digits or marks.
        SqlUtils.addAll(linkedList, "a", "ai", "an", "ang");
        SqlUtils.addAll(linkedList, "ao", "ba", "bai", "ban");
        SqlUtils.addAll(linkedList, "bang", "bao", "bei", "ben");
        SqlUtils.addAll(linkedList, "beng", "bi", "bian", "biao");
        SqlUtils.addAll(linkedList, "bie", "bin", "bing", "bo");
        SqlUtils.addAll(linkedList, "bu", "ca", "cai", "can");
        SqlUtils.addAll(linkedList, "cang", "cao", "ce", "cei");
        SqlUtils.addAll(linkedList, "cen", "ceng", "cha", "chai");
        SqlUtils.addAll(linkedList, "chan", "chang", "chao", "che");
        SqlUtils.addAll(linkedList, "chen", "cheng", "chi", "chong");
        SqlUtils.addAll(linkedList, "chou", "chu", "chua", "chuai");
        SqlUtils.addAll(linkedList, "chuan", "chuang", "chui", "chun");
        SqlUtils.addAll(linkedList, "chuo", "ci", "cong", "cou");
        SqlUtils.addAll(linkedList, "cu", "cuan", "cui", "cun");
        SqlUtils.addAll(linkedList, "cuo", "da", "dai", "dan");
        SqlUtils.addAll(linkedList, "dang", "dao", "de", "dei");
        SqlUtils.addAll(linkedList, "den", "deng", "di", "dia");
        SqlUtils.addAll(linkedList, "dian", "diao", "die", "ding");
        SqlUtils.addAll(linkedList, "diu", "dong", "dou", "du");
        SqlUtils.addAll(linkedList, "duan", "dui", "dun", "duo");
        // Syllables with no initial consonant, such as e, ei and er, sit at their alphabetical
        // place in the listing; only the sort below decides their final position.
        SqlUtils.addAll(linkedList, "e", "ei", "en", "eng");
        SqlUtils.addAll(linkedList, "er", "fa", "fan", "fang");
        SqlUtils.addAll(linkedList, "fei", "fen", "feng", "fiao");
        SqlUtils.addAll(linkedList, "fo", "fou", "fu", "ga");
        SqlUtils.addAll(linkedList, "gai", "gan", "gang", "gao");
        SqlUtils.addAll(linkedList, "ge", "gei", "gen", "geng");
        SqlUtils.addAll(linkedList, "gong", "gou", "gu", "gua");
        SqlUtils.addAll(linkedList, "guai", "guan", "guang", "gui");
        SqlUtils.addAll(linkedList, "gun", "guo", "ha", "hai");
        SqlUtils.addAll(linkedList, "han", "hang", "hao", "he");
        // hm and hng contain no vowel letter at all.
        SqlUtils.addAll(linkedList, "hei", "hen", "heng", "hm");
        SqlUtils.addAll(linkedList, "hng", "hong", "hou", "hu");
        SqlUtils.addAll(linkedList, "hua", "huai", "huan", "huang");
        SqlUtils.addAll(linkedList, "hui", "hun", "huo", "ji");
        SqlUtils.addAll(linkedList, "jia", "jian", "jiang", "jiao");
        SqlUtils.addAll(linkedList, "jie", "jin", "jing", "jiong");
        SqlUtils.addAll(linkedList, "jiu", "ju", "juan", "jue");
        SqlUtils.addAll(linkedList, "jun", "ka", "kai", "kan");
        SqlUtils.addAll(linkedList, "kang", "kao", "ke", "kei");
        SqlUtils.addAll(linkedList, "ken", "keng", "kong", "kou");
        SqlUtils.addAll(linkedList, "ku", "kua", "kuai", "kuan");
        SqlUtils.addAll(linkedList, "kuang", "kui", "kun", "kuo");
        SqlUtils.addAll(linkedList, "la", "lai", "lan", "lang");
        SqlUtils.addAll(linkedList, "lao", "le", "lei", "leng");
        SqlUtils.addAll(linkedList, "li", "lia", "lian", "liang");
        SqlUtils.addAll(linkedList, "liao", "lie", "lin", "ling");
        SqlUtils.addAll(linkedList, "liu", "lo", "long", "lou");
        SqlUtils.addAll(linkedList, "lu", "luan", "lue", "lun");
        // lv and nv, like lue and nue, spell the vowel ü with the ASCII letters v and u, so text
        // written with ü itself will not equal these entries.
        SqlUtils.addAll(linkedList, "luo", "lv", "ma", "mai");
        SqlUtils.addAll(linkedList, "man", "mang", "mao", "me");
        SqlUtils.addAll(linkedList, "mei", "men", "meng", "mi");
        SqlUtils.addAll(linkedList, "mian", "miao", "mie", "min");
        SqlUtils.addAll(linkedList, "ming", "miu", "mo", "mou");
        SqlUtils.addAll(linkedList, "mu", "na", "nai", "nan");
        SqlUtils.addAll(linkedList, "nang", "nao", "ne", "nei");
        SqlUtils.addAll(linkedList, "nen", "neng", "ni", "nian");
        SqlUtils.addAll(linkedList, "niang", "niao", "nie", "nin");
        SqlUtils.addAll(linkedList, "ning", "niu", "nong", "nou");
        SqlUtils.addAll(linkedList, "nu", "nuan", "nue", "nun");
        // o and ou here, like a and e earlier, are full syllables in their own right.
        SqlUtils.addAll(linkedList, "nuo", "nv", "o", "ou");
        SqlUtils.addAll(linkedList, "pa", "pai", "pan", "pang");
        SqlUtils.addAll(linkedList, "pao", "pei", "pen", "peng");
        SqlUtils.addAll(linkedList, "pi", "pian", "piao", "pie");
        SqlUtils.addAll(linkedList, "pin", "ping", "po", "pou");
        SqlUtils.addAll(linkedList, "pu", "qi", "qia", "qian");
        SqlUtils.addAll(linkedList, "qiang", "qiao", "qie", "qin");
        SqlUtils.addAll(linkedList, "qing", "qiong", "qiu", "qu");
        SqlUtils.addAll(linkedList, "quan", "que", "qun", "ran");
        SqlUtils.addAll(linkedList, "rang", "rao", "re", "ren");
        SqlUtils.addAll(linkedList, "reng", "ri", "rong", "rou");
        SqlUtils.addAll(linkedList, "ru", "rua", "ruan", "rui");
        SqlUtils.addAll(linkedList, "run", "ruo", "sa", "sai");
        SqlUtils.addAll(linkedList, "san", "sang", "sao", "se");
        SqlUtils.addAll(linkedList, "sen", "seng", "sha", "shai");
        SqlUtils.addAll(linkedList, "shan", "shang", "shao", "she");
        SqlUtils.addAll(linkedList, "shei", "shen", "sheng", "shi");
        SqlUtils.addAll(linkedList, "shou", "shu", "shua", "shuai");
        SqlUtils.addAll(linkedList, "shuan", "shuang", "shui", "shun");
        SqlUtils.addAll(linkedList, "shuo", "si", "song", "sou");
        SqlUtils.addAll(linkedList, "su", "suan", "sui", "sun");
        SqlUtils.addAll(linkedList, "suo", "ta", "tai", "tan");
        SqlUtils.addAll(linkedList, "tang", "tao", "te", "tei");
        SqlUtils.addAll(linkedList, "teng", "ti", "tian", "tiao");
        SqlUtils.addAll(linkedList, "tie", "ting", "tong", "tou");
        SqlUtils.addAll(linkedList, "tu", "tuan", "tui", "tun");
        SqlUtils.addAll(linkedList, "tuo", "wa", "wai", "wan");
        SqlUtils.addAll(linkedList, "wang", "wei", "wen", "weng");
        SqlUtils.addAll(linkedList, "wo", "wu", "xi", "xia");
        SqlUtils.addAll(linkedList, "xian", "xiang", "xiao", "xie");
        SqlUtils.addAll(linkedList, "xin", "xing", "xiong", "xiu");
        SqlUtils.addAll(linkedList, "xu", "xuan", "xue", "xun");
        SqlUtils.addAll(linkedList, "ya", "yan", "yang", "yao");
        SqlUtils.addAll(linkedList, "ye", "yi", "yin", "ying");
        SqlUtils.addAll(linkedList, "yo", "yong", "you", "yu");
        SqlUtils.addAll(linkedList, "yuan", "yue", "yun", "za");
        SqlUtils.addAll(linkedList, "zai", "zan", "zang", "zao");
        SqlUtils.addAll(linkedList, "ze", "zei", "zen", "zeng");
        SqlUtils.addAll(linkedList, "zha", "zhai", "zhan", "zhang");
        SqlUtils.addAll(linkedList, "zhao", "zhe", "zhei", "zhen");
        SqlUtils.addAll(linkedList, "zheng", "zhi", "zhong", "zhou");
        SqlUtils.addAll(linkedList, "zhu", "zhua", "zhuai", "zhuan");
        SqlUtils.addAll(linkedList, "zhuang", "zhui", "zhun", "zhuo");
        SqlUtils.addAll(linkedList, "zi", "zong", "zou", "zu");
        // The last four syllables are added one at a time rather than through SqlUtils.addAll.
        linkedList.add("zuan");
        linkedList.add("zui");
        linkedList.add("zun");
        linkedList.add("zuo");
        // SyllableComparator(1) sets the order that later readers see. Collections.sort is stable,
        // so entries the comparator ranks equal keep the alphabetical order from above.
        Collections.sort(linkedList, new SyllableComparator(1));
        // Anchored at the start and capturing one digit from 1 to 5 as group 1: "3abc" matches
        // with group "3", while "ma3", "6a" and the empty string do not. Because . excludes line
        // breaks by default, matches() fails on "3a\nb" though lookingAt() succeeds.
        tonePattern = Pattern.compile("^([1-5]).*");
    }
}
