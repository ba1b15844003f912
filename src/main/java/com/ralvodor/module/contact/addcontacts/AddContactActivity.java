/*
 * Shows the add-contact screen: it sets its layout and looks up the parent layout and the
 * add-phone-contact row, but has no listeners, data loading or click handling yet.
 */
package com.ralvodor.module.contact.addcontacts;

import android.view.View;
import android.widget.RelativeLayout;

import com.ralvodor.module.contact.R;
import com.ralvodor.sharelibrary.base.ModuleBaseActivity;
import com.ralvodor.sharelibrary.view.CusRelativeLayout;

public class AddContactActivity extends ModuleBaseActivity {

    private CusRelativeLayout parentLayout;

    private RelativeLayout addPhoneContactLayout;
    
    @Override
    protected void loadLayout() {
        setContentView(R.layout.bm_contact_activity_add_contact);
    }

    @Override
    protected void initView() {
        // Both views are only stored here; nothing reads them yet, so any click handling for the
        // phone-contact row still has to be wired in initListener and onClick.
        parentLayout = findViewById(R.id.rel_parent);
        addPhoneContactLayout = findViewById(R.id.rel_add_phone_contact);
    }
    
    @Override
    protected void initListener() {
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        
    }

    @Override
    public void refresh(Object... params) {

    }
}
