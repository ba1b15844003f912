/*
 * Declares an empty public class with no fields or methods.
 */
package com.ralvodor.sharelibrary.helper;

public class ShareStub {

}
