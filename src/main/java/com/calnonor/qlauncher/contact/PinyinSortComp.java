/*
 * Orders pinyin group models by their pinyinkey, using a Chinese-locale Collator made on each
 * call. The result is reduced to -1, 0 or 1.
 */
package com.calnonor.qlauncher.contact;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * 联系人排序，按拼音
 */
public class PinyinSortComp implements Comparator<ContactPinyinGroupModel> {
    @Override
    public int compare(ContactPinyinGroupModel o1, ContactPinyinGroupModel o2) {
        Collator c = Collator.getInstance(Locale.CHINESE);
        if (c.compare(o1.pinyinkey, o2.pinyinkey) < 0) {
            return -1;
        } else if (c.compare(o1.pinyinkey, o2.pinyinkey) > 0) {
            return 1;
        } else {
            return 0;
        }
    }
}
