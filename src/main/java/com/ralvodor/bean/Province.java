/*
 * Holds region data and gives City and Country a sort order for alphabetical lists. setName stores
 * the name and computes a pinyin sort key; keys for names that are empty, blank or whose pinyin
 * does not begin with an ASCII letter start with '#', and compareTo puts those after lettered
 * keys. Assigning the public name field directly skips the key and leaves sortKey null, which
 * compareTo sorts first. City and Country repeat the same key and ordering code; only City has pid
 * and a SparseArray, and only Country is Serializable.
 */
package com.ralvodor.bean;

import android.util.SparseArray;

import com.ralvodor.util.PinyinUtils;

import java.io.Serializable;

public class Province {
    public int id;
    public String name;

    public static class City implements Comparable<City> {

        public int id;
        public int pid;

        public SparseArray<String> mSparseArray;

        public String name;

        private String sortKey;

        /**
         * Prefix that marks keys for names without a leading ASCII letter; compareTo tests the
         * first character against it.
         */
        private static char DEFAULT_KEY = '#';

        /**
         * Use this rather than assigning name, so the sort key stays in step with the name.
         */
        public void setName(String name) {
            this.name = name;
            this.setSortKey(name);
        }

        //设置排序名称
        private void setSortKey(String name) {

            //如果名称为空，设置默认排序名称
            if (name == null || name.length() == 0) {
                sortKey = String.valueOf(DEFAULT_KEY);
            } else {
                // A name of only whitespace also gets a bare '#', whose remainder is empty when
                // compared.
                if (name.trim().length() == 0) {
                    sortKey = String.valueOf(DEFAULT_KEY);
                } else {
                    //设置排序名称
                    String pinyinName = PinyinUtils.toPinyin(name);
                    // A pinyin such as "beijing" is kept as is, "2hao" becomes "#2hao", and an
                    // empty pinyin becomes a bare '#'.
                    if (pinyinName.length() > 0 && isLetter(pinyinName.charAt(0))) {
                        this.sortKey = pinyinName;
                    } else {
                        this.sortKey = String.valueOf(DEFAULT_KEY) + pinyinName;
                    }
                }
            }
        }

        /**
         * Only ASCII letters count, so an accented or full-width first letter gets the '#' prefix.
         */
        private boolean isLetter(char c) {
            return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
        }

        public String getSortKey() {
            return sortKey;
        }

        @Override
        public int compareTo(City another) {

            // A null key means setName was never called; such cities sort before all keyed ones.
            String name = this.getSortKey();
            String anotherName = another.getSortKey();
            if (name == null && anotherName != null) {
                return -1;
            }
            if (name != null && anotherName == null) {
                return 1;
            }
            if (name == null && anotherName == null) {
                return 0;
            }
            char charName = name.charAt(0);
            char charAnthor = anotherName.charAt(0);

            // Exactly one side starts with '#': that side sorts last, e.g. "#2hao" after "anshan".
            boolean isHandler = (charName == DEFAULT_KEY && charAnthor != DEFAULT_KEY) ||
                    (charName != DEFAULT_KEY && charAnthor == DEFAULT_KEY);
            if (isHandler) {
                if (charName == DEFAULT_KEY) {
                    return 1;
                } else {
                    return -1;
                }
            }
            if (charName == DEFAULT_KEY && charAnthor == DEFAULT_KEY) {
                // Both start with '#': the remainders are compared ignoring case, so "#2hao"
                // precedes "#9hao" and a bare '#' precedes both.
                String thirdName = String.copyValueOf(name.toCharArray(), 1, name.length() - 1);
                String fourName = String.copyValueOf(anotherName.toCharArray(), 1, anotherName.length() - 1);
                //去掉首位默认字符后再比较
                return thirdName.compareToIgnoreCase(fourName);
            } else {
                // Neither starts with '#': whole keys are compared ignoring case, e.g. "Beijing"
                // before "chengdu".
                return this.sortKey.compareToIgnoreCase(another.sortKey);
            }
        }

    }

    /**
     * Same key and ordering rules as City. sortKey is an instance field and is serialized, so a
     * deserialized Country keeps its key without calling setName again.
     */
    public static class Country implements Serializable,Comparable<Country> {
        private static final long serialVersionUID = 1L;
        public int id;
        public int cid;
        public String name;

        private String sortKey;

        private static char DEFAULT_KEY = '#';

        public void setName(String name) {
            this.name = name;
            this.setSortKey(name);
        }

        //设置排序名称
        private void setSortKey(String name) {

            //如果名称为空，设置默认排序名称
            if (name == null || name.length() == 0) {
                sortKey = String.valueOf(DEFAULT_KEY);
            } else {
                if (name.trim().length() == 0) {
                    sortKey = String.valueOf(DEFAULT_KEY);
                } else {
                    //设置排序名称
                    String pinyinName = PinyinUtils.toPinyin(name);
                    // As in City, only an ASCII first letter keeps the pinyin bare; anything else
                    // gets the '#' prefix.
                    if (pinyinName.length() > 0 && isLetter(pinyinName.charAt(0))) {
                        this.sortKey = pinyinName;
                    } else {
                        this.sortKey = String.valueOf(DEFAULT_KEY) + pinyinName;
                    }
                }
            }
        }

        private boolean isLetter(char c) {
            return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
        }

        public String getSortKey() {
            return sortKey;
        }

        @Override
        public int compareTo(Country another) {

            String name = this.getSortKey();
            String anotherName = another.getSortKey();
            // null keys first, then lettered keys, then '#' keys, each group ordered
            // case-insensitively.
            if (name == null && anotherName != null) {
                return -1;
            }
            if (name != null && anotherName == null) {
                return 1;
            }
            if (name == null && anotherName == null) {
                return 0;
            }
            char charName = name.charAt(0);
            char charAnthor = anotherName.charAt(0);

            boolean isHandler = (charName == DEFAULT_KEY && charAnthor != DEFAULT_KEY) ||
                    (charName != DEFAULT_KEY && charAnthor == DEFAULT_KEY);
            if (isHandler) {
                if (charName == DEFAULT_KEY) {
                    return 1;
                } else {
                    return -1;
                }
            }
            if (charName == DEFAULT_KEY && charAnthor == DEFAULT_KEY) {
                String thirdName = String.copyValueOf(name.toCharArray(), 1, name.length() - 1);
                String fourName = String.copyValueOf(anotherName.toCharArray(), 1, anotherName.length() - 1);
                //去掉首位默认字符后再比较
                return thirdName.compareToIgnoreCase(fourName);
            } else {
                return this.sortKey.compareToIgnoreCase(another.sortKey);
            }
        }
    }
}
