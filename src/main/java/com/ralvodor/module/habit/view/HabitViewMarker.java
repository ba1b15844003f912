/*
 * Empty interface that HabitDailyView and SerialAvatorView implement as a shared tag.
 */
package com.ralvodor.module.habit.view;

public interface HabitViewMarker {

}
