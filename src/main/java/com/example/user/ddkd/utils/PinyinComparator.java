package com.example.user.ddkd.utils;

import com.example.user.ddkd.bean.City;

import java.util.Comparator;

/**
 * Orders schools by pinyin, ignoring case; names that do not start with a letter go last, as the
 * "#" group of the letter index.
 */
public class PinyinComparator implements Comparator<City> {
    @Override
    public int compare(City o1, City o2) {
        String p1 = o1.getPinyin().trim().toUpperCase();
        String p2 = o2.getPinyin().trim().toUpperCase();
        // Empty pinyin counts as not starting with a letter.
        boolean l1 = p1.length() > 0 && p1.charAt(0) >= 'A' && p1.charAt(0) <= 'Z';
        boolean l2 = p2.length() > 0 && p2.charAt(0) >= 'A' && p2.charAt(0) <= 'Z';
        if (l1 != l2) {
            return l1 ? -1 : 1;
        }
        // Within a group, plain comparison of the uppercased pinyin.
        return p1.compareTo(p2);
    }
}
