/*
 * Declares an empty bean type with no fields or methods.
 */
package com.ralvodor.bean;

public class BindSuccessBean {
}
