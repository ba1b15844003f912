/*
 * Exactly two values; any switch over Platform must handle both of them.
 */
package com.ralvodor.skinchange;

/** Which app asks for the kindergarten skins: the parent app or the teacher app (different endpoints). */
public enum Platform {
    PARENT,
    TEACHER
}
