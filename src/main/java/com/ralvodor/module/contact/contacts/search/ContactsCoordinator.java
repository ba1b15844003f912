/*
 * Defines a view that carries a CoordinatorLayout behavior purely to pass nested scroll callbacks
 * on. The DefaultBehavior annotation makes the coordinator attach a Behavior to this view. That
 * Behavior forwards start and stop of nested scrolls to whatever Behavior was stored on the view
 * through setBehavior.
 */
package com.ralvodor.module.contact.contacts.search;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

/**
 * Nested scroll callbacks are delegated to the behavior set on this view.
 */
@CoordinatorLayout.DefaultBehavior(ContactsCoordinator.Behavior.class)
public class ContactsCoordinator extends View {

    /**
     * Target of the forwarded nested scroll callbacks; null means this view declines them.
     */
    Behavior behavior;

    public ContactsCoordinator(Context context) {
        super(context);
    }

    public ContactsCoordinator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ContactsCoordinator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBehavior(Behavior behavior) {
        this.behavior = behavior;
    }

    public static class Behavior extends android.support.design.widget.CoordinatorLayout.Behavior {

        public Behavior() {
        }

        public Behavior(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /**
         * The coordinator calls this for the child carrying the behavior, so the cast holds only
         * while the behavior is attached to a ContactsCoordinator.
         */
        @Override
        public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int nestedScrollAxes) {
            return dispatchStartNestedScroll(coordinatorLayout, (ContactsCoordinator) child, directTargetChild, target, nestedScrollAxes);
        }

        @Override
        public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target) {
            dispatchStopNestedScroll(coordinatorLayout, (ContactsCoordinator) child, target);
        }

        /**
         * Returns the stored behavior's answer; with none stored it returns false, so this view
         * takes no part in that nested scroll.
         */
        public boolean dispatchStartNestedScroll(CoordinatorLayout coordinatorLayout, ContactsCoordinator child,
                                                 View directTargetChild, View target, int nestedScrollAxes) {
            if (child.behavior != null) {
                return child.behavior.dispatchStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
            }
            return false;
        }

        /**
         * Forwards the stop only when a behavior is stored; otherwise it does nothing.
         */
        public void dispatchStopNestedScroll(CoordinatorLayout coordinatorLayout, ContactsCoordinator child, final View target) {
            if (child.behavior != null) {
                child.behavior.dispatchStopNestedScroll(coordinatorLayout, child, target);
            }
        }
    }
}
