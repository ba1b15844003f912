/*
 * The three ways the tree adapter can show groups.
 */
package com.ralvodor.sharelibrary.tree.adpater;

/**
 * How the tree adapter shows groups: SHOW_DEFUTAL shows every expandable group's children and
 * toggles them on click, SHOW_ALL shows every descendant and never toggles, SHOW_COLLAPSE_CHILDS
 * toggles on click like SHOW_DEFUTAL.
 */
public enum TreeRecyclerViewType {
    SHOW_DEFUTAL,
    SHOW_ALL,
    /**
     * TreeItemGroup.getChildren special-cases only SHOW_ALL, so this value gets the direct
     * children, just as SHOW_DEFUTAL does.
     */
    SHOW_COLLAPSE_CHILDS
}
