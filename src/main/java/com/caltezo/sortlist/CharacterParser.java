/*
 * Holds one shared instance that hands any string to Cn2Spell and returns its pinyin unchanged.
 */
package com.caltezo.sortlist;

/**
 * 汉字转拼音的单例，用于按拼音给名字排序和分组；转换交给 {@link Cn2Spell}。
 */
public class CharacterParser {

    private static final CharacterParser INSTANCE = new CharacterParser();

    private CharacterParser() {
    }

    public static CharacterParser getInstance() {
        return INSTANCE;
    }

    /** 返回 chs 的拼音（小写、无声调）；chs 为空时返回 ""。 */
    public String getSelling(String chs) {
        return Cn2Spell.getPinYin(chs);
    }
}
