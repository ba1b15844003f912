/*
 * Declares no fields or methods, so an instance carries no data.
 */
package com.ralvodor.bean;

public class UnbindSuccessBean {
}
