/*
 * Declares an empty public class with no fields or methods.
 */
package com.ralvodor.module.home.classtimeline;

public class HomePlaceholder {
}
