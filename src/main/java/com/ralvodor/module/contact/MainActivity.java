/*
 * Presents a screen of test entry points for the contact module: its lifecycle hooks are empty and
 * its public click methods each start another page. The click methods take a View and return void,
 * the signature that android:onClick handlers in XML require. Each one builds its target and
 * extras inline, using fixed ids and an inline member list, and starts the page through
 * PageNavigator or ActivityNavigator.
 */
package com.ralvodor.module.contact;

import android.content.Intent;
import android.view.View;

import com.ralvodor.module.contact.classlist.ClassListActivity;
import com.ralvodor.module.contact.kindergartencreate.CreateKindergartenActivity;
import com.ralvodor.module.contact.selectgroupmember.SelectGroupMemberActivity;
import com.ralvodor.sharelibrary.base.ModuleBaseActivity;
import com.ralvodor.sharelibrary.viewbean.selectgroupmember.SelectGroupMemberViewBean;
import com.ralvodor.util.ActivityNavigator;
import com.ralvodor.util.PageNavigator;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class MainActivity extends ModuleBaseActivity {

    @Override
    protected void loadLayout() {
        setContentView(R.layout.contact_activity_main);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void refresh(Object... objects) {

    }

    @Override
    public void onClick(View view) {

    }

    public void clickKinderManagement(View view) {
        // Opens a page looked up by a string key instead of by an activity class.
        PageNavigator.startPage(this, "com.ralvodor.app.userinfoshow");
    }

    public void clickClassList(View view) {
        // 查看班级列表页面
        Intent intent = new Intent(this, ClassListActivity.class);
        // The kindergarten id is a fixed string value here.
        intent.putExtra("INTENT_KINDERGARDEN_ID", "123");
        ActivityNavigator.startIntent(this, intent);
    }

    public void clickCreateKindergarten(View view) {
        // create_kindergarden
        Intent intent = new Intent(this, CreateKindergartenActivity.class);
        intent.putExtra("INTENT_KINDERGARDEN_ID", "123");
        ActivityNavigator.startIntent(this, intent);
    }

    /**
     * The member list is parsed with Gson from an inline JSON array of six entries, each with
     * checkable, checked, id, imid, nick and photo. The TypeToken is needed because a generic list
     * type cannot be passed as a plain class. The member page is then started with request code
     * 101.
     */
    public void clickCreateGroupChat(View view) {
        // 创建群聊，进入邀请成员页面（测试数据）

        SelectGroupMemberActivity.startAddMemberActivityForResult(this, 101, (ArrayList<SelectGroupMemberViewBean>) new Gson().fromJson("[{\"checkable\":true,\"checked\":true,\"id\":\"173\",\"imid\":\"0e3a41163d9f1df4e135e7445a733935\",\"nick\":\"\u989d\u55ef \u5916\u5a46\",\"photo\":\"http://pic.example/pics/b4c94fa709fd39ab97099b9ea7b2c60e.jpg!smwebp\"},{\"checkable\":true,\"checked\":true,\"id\":\"6000408\",\"imid\":\"a4812515812b3ea224890a0663b6f82b\",\"nick\":\"\u5927\u5927\u5927 \u7237\u7237 (123 \u7238\u7238) (312312 \u7238\u7238)\",\"photo\":\"http://avatar.example/default_user_photo_160.png\"},{\"checkable\":true,\"checked\":true,\"id\":\"6000411\",\"imid\":\"1206eb1b62246ca321aa58c9f486d0e8\",\"nick\":\"312312 \u5bb6\u957f\",\"photo\":\"http://avatar.example/default_user_photo_160.png\"},{\"checkable\":true,\"checked\":true,\"id\":\"6000413\",\"imid\":\"d5dba795b9016c24ac55816091316e37\",\"nick\":\"312312 \u5bb6\u957f\",\"photo\":\"http://avatar.example/default_user_photo_160.png\"},{\"checkable\":true,\"checked\":true,\"id\":\"6000412\",\"imid\":\"fb388b3adf00895e620ead05d2f20462\",\"nick\":\"312312 \u5bb6\u957f\",\"photo\":\"http://avatar.example/default_user_photo_160.png\"},{\"checkable\":true,\"checked\":true,\"id\":\"6000414\",\"imid\":\"1a23a53bd47796df3f36481844dd1c49\",\"nick\":\"312312 \u5bb6\u957f\",\"photo\":\"http://avatar.example/default_user_photo_160.png\"}]", new TypeToken<ArrayList<SelectGroupMemberViewBean>>() {
        }.getType()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only delegates to the base class; no request code is checked here.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
