/*
 * Orders counties by index letter, with "#" after every other letter, and by full pinyin within a
 * letter, e.g. "A" before "Z" before "#".
 */
package com.rm.bus100.view.letters;

import com.rm.bus100.entity.CountyInfo;

import java.util.Comparator;

/**
 * 按拼音给县市排序：先按索引字母（# 排最后），再按全拼
 */
public class PinyinComparator implements Comparator<CountyInfo> {

    @Override
    public int compare(CountyInfo o1, CountyInfo o2) {
        String index1 = o1.getIndexString(), index2 = o2.getIndexString();
        if (!index1.equals(index2))
            return "#".equals(index1) ? 1 : "#".equals(index2) ? -1 : index1.compareTo(index2);
        return String.valueOf(o1.getPinyin()).compareTo(String.valueOf(o2.getPinyin()));
    }
}
