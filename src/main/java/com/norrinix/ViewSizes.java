/*
 * Three int size constants: small is 8, medium is 9 and large is 10.
 */
package com.norrinix;

public final class ViewSizes {

    public static final int SIZE_SMALL = 8;
    public static final int SIZE_MEDIUM = 9;
    public static final int SIZE_LARGE = 10;

}
