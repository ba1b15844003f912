/*
 * Wraps two text fields that the constructor looks up once inside the given container, so callers
 * set hints, attach watchers and read texts through one object. The container must hold both ids
 * as EditText views, or the casts or the later calls fail.
 */
package com.ralvodor.util;

import android.app.Activity;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.ralvodor.R;

/**
 * A pair of text fields in one container view (ids edit_first and edit_second), e.g. a new password and
 * its confirmation: hints from EditBeans, watchers, and the entered texts.
 */
public class ComplexEditUtil {

    /** What one field shows before anything is entered. */
    public static class EditBean {
        public final String hint;

        public EditBean(String hint) {
            this.hint = hint;
        }
    }

    private final EditText firstEdit;
    private final EditText secondEdit;

    public ComplexEditUtil(Activity activity, View container) {
        firstEdit = (EditText) container.findViewById(R.id.edit_first);
        secondEdit = (EditText) container.findViewById(R.id.edit_second);
    }

    public void setEditBeans(EditBean first, EditBean second) {
        // Both beans must be non-null, and each hint goes to its own field.
        firstEdit.setHint(first.hint);
        secondEdit.setHint(second.hint);
    }

    public void addTextWatchers(TextWatcher first, TextWatcher second) {
        firstEdit.addTextChangedListener(first);
        secondEdit.addTextChangedListener(second);
    }

    public EditText getFirstEdit() {
        return firstEdit;
    }

    public EditText getSecondEdit() {
        return secondEdit;
    }

    public String getFirstText() {
        // Returns the current contents as a new String, which is empty when nothing has been
        // entered.
        return firstEdit.getText().toString();
    }

    public String getSecondText() {
        return secondEdit.getText().toString();
    }
}
