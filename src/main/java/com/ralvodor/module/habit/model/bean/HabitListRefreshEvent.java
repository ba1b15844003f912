package com.ralvodor.module.habit.model.bean;

/**
 * Posted when a habit's state changed (started, a day done), so habit and lesson lists reload.
 */
public class HabitListRefreshEvent {
}
