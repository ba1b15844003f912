/*
 * Maps a family relation code to its Chinese kinship term: 1 and 2 are the parents, 3 and 4 the
 * paternal grandparents, and 5 and 6 the maternal ones; any other code returns an empty string.
 */
package com.ralvodor.sharelibrary.helper;

public class FamilyRelationNames {

    public static String getRelationName(int type) {
        String text = "";
        switch (type) {
            case 1:
                text = "爸爸";
                break;
            case 2:
                text = "妈妈";
                break;
            case 3:
                text = "爷爷";
                break;
            case 4:
                text = "奶奶";
                break;
            case 5:
                text = "外公";
                break;
            case 6:
                text = "外婆";
                break;
        }
        return text;
    }
}
