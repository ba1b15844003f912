/*
 * Carries a single code string in a public field set by the constructor.
 */
package com.ralvodor.event;

public class CodeEvent {

    public String code;

    public CodeEvent(String code) {
        this.code = code;
    }
}
