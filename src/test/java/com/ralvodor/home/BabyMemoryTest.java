/*
 * Covers the me tab's time album and the screens reached from it. Each test starts and resets the
 * backend, creates the parent account that openAlbum signs in with, joins it to one class with a
 * baby, and seeds memories or posts through the backend APIs. openAlbum then waits for the class
 * list, switches to the me tab and opens the album. Because loading is asynchronous, assertions
 * wait with Await.until, then read list adapters, dialogs and toasts, and the backend's photos,
 * texts and upload count. Pickers and the cropper are handled by taking the intent started for a
 * result and handing the result back with receiveResult.
 */
package com.ralvodor.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvodor.AppStart;
import com.ralvodor.Await;
import com.ralvodor.R;
import com.ralvodor.activity.BabyInfoAct;
import com.ralvodor.activity.BabyLocalAddActivity;
import com.ralvodor.activity.BigImageActivity;
import com.ralvodor.activity.BabyMemoryAty;
import com.ralvodor.backend.AccountApi;
import com.ralvodor.backend.BabyMemoryApi;
import com.ralvodor.backend.Backend;
import com.ralvodor.backend.ClassApi;
import com.ralvodor.backend.UploadApi;
import com.ralvodor.bean.BabyMemoryBean;
import com.ralvodor.bean.Image;
import com.ralvodor.chat2.SessionState;
import com.ralvodor.fragment.ClassGuideFragmentAty;
import com.ralvodor.mediathum.MediaSelectActivity;
import com.ralvodor.module.addfamily.AddFamilyMemberActivity;
import com.ralvodor.module.family.FamilyManagementActivity;
import com.ralvodor.shared.AppKeys;
import com.ralvodor.sharelibrary.view.XExpandableListView;
import com.ralvodor.v3.activity.ClassLifeActivity;
import com.ralvodor.v3.classlife.ClassLifeAdapter2;

import org.junit.Test;
import pull.pullableview.RefreshLayout;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The time album from the me tab: with one class, its baby's memories open newest first, one row
 * a photo, under the baby's name; a memory without its own text shows the default text.
 */
@RunWith(RobolectricTestRunner.class)
public class BabyMemoryTest {

    /** Signs in, waits for the classes, opens the me tab's time album. */
    private static BabyMemoryAty openAlbum() {
        // The mobile and password are fixed here, so every caller must first create the account
        // with exactly these.
        ClassGuideFragmentAty aty = AppStart.mainScreen("13900000071", "pass71", AppKeys.TAB_CLASS_HOME);
        // The album belongs to the class's baby, so the classes have to be loaded before the me
        // tab can open it.
        Await.until(() -> !SessionState.checkinClasses.isEmpty(), "the classes did not load");
        aty.getTabBarView().tab4Container.performClick();
        // findViewById returns null until the me tab's views are inflated, so the test waits for
        // the row to exist.
        Await.until(() -> aty.findViewById(R.id.userhome_memory) != null, "the me tab did not show");
        aty.findViewById(R.id.userhome_memory).performClick();
        Intent open = shadowOf(aty).getNextStartedActivity();
        assertEquals(BabyMemoryAty.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(BabyMemoryAty.class, open).setup().get();
    }

    /**
     * Two memories with three photos give three rows, newest first, and the header shows the
     * baby's name and asks for the missing info.
     */
    @Test
    public void theMeTabOpensTheBabysTimeAlbum() {
        Backend.start();
        Backend.reset();
        AccountApi.Account mum = AccountApi.createAccount("13900000071", "pass71", "乐乐妈妈");
        ClassApi.Member me = ClassApi.joinClass(mum, ClassApi.createClass(18, "阳光幼儿园", "大七班"), "乐乐妈妈", "乐乐");
        BabyMemoryApi.addMemory(me, "第一次画画", "http://127.0.0.1:18089/pics/a.jpg", "http://127.0.0.1:18089/pics/b.jpg");
        // This memory has an empty text, so its photo should show the default text.
        BabyMemoryApi.addMemory(me, "", "http://127.0.0.1:18089/pics/c.jpg");

        // the class home loads the classes; the me tab then opens the album of the one class's baby
        BabyMemoryAty album = openAlbum();
        ListView list = album.findViewById(R.id.list_babymemory);
        // The adapter count includes header and footer rows, so they are subtracted; 2 photos plus
        // 1 photo give 3, one row per photo.
        Await.until(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 3,
                "the album did not show the three photos");
        // Header rows come first in the adapter, so the header count is the index of the first
        // photo row.
        int first = list.getHeaderViewsCount();
        // Newest first: the memory added last, with the empty text, is at the first row and
        // carries babymemory_defaulttext1.
        assertEquals(album.getString(R.string.babymemory_defaulttext1), ((BabyMemoryBean) list.getAdapter().getItem(first)).rtext);
        assertEquals("第一次画画", ((BabyMemoryBean) list.getAdapter().getItem(first + 1)).rtext);
        assertEquals("乐乐", ((TextView) album.findViewById(R.id.text_babyname)).getText().toString());
        // no birthday or relation set yet: the header asks for them
        assertEquals(View.VISIBLE, album.findViewById(R.id.text_setbabyinfo).getVisibility());
    }

    /** A photo picked from the device goes to the storage service; the memory keeps the stored address. */
    @Test
    public void aPhotoAddedFromTheDeviceIsUploadedAndKeptInTheAlbum() throws Exception {
        Backend.start();
        Backend.reset();
        AccountApi.Account mum = AccountApi.createAccount("13900000071", "pass71", "乐乐妈妈");
        ClassApi.Member me = ClassApi.joinClass(mum, ClassApi.createClass(18, "阳光幼儿园", "大七班"), "乐乐妈妈", "乐乐");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Adds a 40 by 30 photo named a.jpg under a Camera folder in the app's external files
        // directory.
        DeviceMedia.install();
        DeviceMedia.addPhoto(new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DCIM/Camera"),
                "Camera", "a.jpg", 40, 30);

        BabyMemoryAty album = openAlbum();
        album.findViewById(R.id.iv_add_photo).performClick();
        Intent pick = shadowOf(album).getNextStartedActivityForResult().intent;
        MediaSelectActivity picker = Robolectric.buildActivity(MediaSelectActivity.class, pick).setup().get();
        GridView grid = picker.findViewById(R.id.grid_media);
        // One photo gives two cells in the grid, and the test treats position 1 as the photo's
        // cell.
        Await.until(() -> grid.getAdapter().getCount() == 2, "the device's photo did not show");
        // getView with no view to reuse builds a fresh cell bound to position 1, whose check area
        // selects the photo.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.rel_check).performClick();
        picker.findViewById(R.id.text_btn_sure).performClick();
        // The picker's own result code and intent are handed to the album, as if the picker had
        // finished over it.
        shadowOf(album).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // Once it has the picked photo, the album starts the add screen.
        BabyLocalAddActivity add = AppStart.next(album, BabyLocalAddActivity.class);
        ((EditText) add.findViewById(R.id.et_memory_text)).setText("第一次骑车");
        add.findViewById(R.id.btn_memory_save).performClick();
        Await.until(() -> !BabyMemoryApi.photosOf(me).isEmpty(), "the photo was not added to the album");
        // Exactly one file reached the upload service for the one photo.
        assertEquals(1, UploadApi.fileCount());
        // The stored address must contain the storage service's path; passing the address as the
        // message shows it if the check fails.
        assertTrue(BabyMemoryApi.photosOf(me).get(0), BabyMemoryApi.photosOf(me).get(0).contains("/qiniu-image/"));
        assertEquals("第一次骑车", BabyMemoryApi.textsOf(me).get(0));
        // The add screen closes only after the save, so this wait comes after the backend checks.
        Await.until(add::isFinishing, "the add screen did not close");
    }

    @Test
    public void theAlbumsFamilyButtonListsTheBabysFamily() {
        Backend.start();
        Backend.reset();
        AccountApi.Account mum = AccountApi.createAccount("13900000071", "pass71", "乐乐妈妈");
        ClassApi.joinClass(mum, ClassApi.createClass(18, "阳光幼儿园", "大七班"), "乐乐妈妈", "乐乐");
        BabyMemoryAty album = openAlbum();
        Await.until(() -> "乐乐".equals(((TextView) album.findViewById(R.id.text_babyname)).getText().toString()), "the album did not load");

        album.findViewById(R.id.right_btn).performClick();
        FamilyManagementActivity family = AppStart.next(album, FamilyManagementActivity.class);
        // The family list is a RecyclerView wrapped in a RefreshLayout.
        android.support.v7.widget.RecyclerView list = ((RefreshLayout) family.findViewById(R.id.listview)).getRecyclerView();
        Await.until(() -> list.getAdapter().getItemCount() == 1, "the family did not show");
        // Measuring and laying out at an exact 1000 by 2000 makes the list bind holder 0; without
        // it the holder lookup returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("乐乐妈妈", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        // The one member's row has tv_wait_comfirm hidden.
        assertEquals(View.GONE, row.findViewById(R.id.tv_wait_comfirm).getVisibility());

        // The add button opens the form that invites a member, offering the six titles not taken yet.
        family.findViewById(R.id.btn_add).performClick();
        AddFamilyMemberActivity add = AppStart.next(family, AddFamilyMemberActivity.class);
        // The add form's grid holds exactly 6 entries.
        assertEquals(6, ((GridView) add.findViewById(R.id.gridView)).getAdapter().getCount());
    }

    /** The me tab's class life row (the class) lists the parent's own posts of that class, newest first. */
    @Test
    public void theMeTabsClassLifeListsTheParentsOwnPosts() {
        Backend.start();
        Backend.reset();
        AccountApi.Account mum = AccountApi.createAccount("13900000071", "pass71", "乐乐妈妈");
        // A second parent in the same class also posts, and that post must stay out of this
        // parent's list.
        AccountApi.Account dad = AccountApi.createAccount("13900000072", "pass72", "豆豆爸爸");
        ClassApi.Klass klass = ClassApi.createClass(18, "阳光幼儿园", "大七班");
        ClassApi.Member me = ClassApi.joinClass(mum, klass, "乐乐妈妈", "乐乐");
        ClassApi.addPost(me, "第一次画画");
        ClassApi.addPost(ClassApi.joinClass(dad, klass, "豆豆爸爸", "豆豆"), "豆豆去春游");
        ClassApi.addPost(me, "乐乐学跳舞");

        ClassGuideFragmentAty aty = AppStart.mainScreen("13900000071", "pass71", AppKeys.TAB_CLASS_HOME);
        Await.until(() -> !SessionState.checkinClasses.isEmpty(), "the classes did not load");
        aty.getTabBarView().tab4Container.performClick();
        Await.until(() -> aty.findViewById(R.id.userhome_life) != null, "the me tab did not show");
        ListView rows = aty.findViewById(R.id.userhome_life).findViewById(R.id.toolbar_list);
        // Row 0 of the toolbar list is built and clicked to open the class's life screen.
        rows.getAdapter().getView(0, null, rows).performClick();
        ClassLifeActivity life = AppStart.next(aty, ClassLifeActivity.class);
        assertEquals(life.getString(R.string.class_life_title),
                ((com.ralvodor.sharelibrary.view.CusRelativeLayout) life.findViewById(R.id.rel_parent)).titleText.getText().toString());
        // Finds the XExpandableListView under the screen's decor view and takes its adapter as
        // ClassLifeAdapter2 to read the loaded items.
        ClassLifeAdapter2 list = (ClassLifeAdapter2) ClassToolsTest.find(life.getWindow().getDecorView(),
                XExpandableListView.class, new java.util.ArrayList<>()).get(0).getExpandableListAdapter();
        // Three posts exist, but only this parent's two should be listed.
        Await.until(() -> list.getItems().size() == 2, "the parent's posts did not show");
        // Newest first: the post added last comes first.
        assertEquals("乐乐学跳舞", list.getItems().get(0).chatListBean.data.content);
        assertEquals("第一次画画", list.getItems().get(1).chatListBean.data.content);
    }

    /** A photo of the album opens in the picture viewer, whose more menu deletes it from the album. */
    @Test
    public void thePictureViewerDeletesAnAlbumPhoto() {
        Backend.start();
        Backend.reset();
        AccountApi.Account mum = AccountApi.createAccount("13900000071", "pass71", "乐乐妈妈");
        ClassApi.Member me = ClassApi.joinClass(mum, ClassApi.createClass(18, "阳光幼儿园", "大七班"), "乐乐妈妈", "乐乐");
        BabyMemoryApi.addMemory(me, "第一次画画", "http://127.0.0.1:18089/pics/a.jpg", "http://127.0.0.1:18089/pics/b.jpg");

        BabyMemoryAty album = openAlbum();
        ListView list = album.findViewById(R.id.list_babymemory);
        int first = list.getHeaderViewsCount();
        Await.until(() -> list.getAdapter().getCount() - first - list.getFooterViewsCount() == 2, "the album did not show");
        // Opens the first photo row in the viewer; the delete below leaves the second photo.
        list.getAdapter().getView(first, null, list).findViewById(R.id.img_item).performClick();
        BigImageActivity viewer = AppStart.next(album, BigImageActivity.class);
        viewer.findViewById(R.id.text_more_btn).performClick();
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.lv);
        // The second menu entry is the delete item.
        assertEquals(viewer.getString(R.string.delete), ((TextView) menu.getAdapter().getView(1, null, menu).findViewById(R.id.tv_item)).getText().toString());
        menu.getAdapter().getView(1, null, menu).findViewById(R.id.ly_item).performClick();
        Await.until(() -> BabyMemoryApi.photosOf(me).size() == 1, "the photo was not deleted");
        // The photo left is the second address, so the first was the one opened and deleted.
        assertEquals("http://127.0.0.1:18089/pics/b.jpg", BabyMemoryApi.photosOf(me).get(0));
    }

    /** The album header opens the baby's info; when a new avatar's upload fails, the wait closes and says so. */
    @Test
    public void theBabyInfoTellsWhenTheAvatarUploadFails() throws Exception {
        Backend.start();
        Backend.reset();
        AccountApi.Account mum = AccountApi.createAccount("13900000071", "pass71", "乐乐妈妈");
        ClassApi.joinClass(mum, ClassApi.createClass(18, "阳光幼儿园", "大七班"), "乐乐妈妈", "乐乐");
        // addPhoto returns the written file's path, which is handed back below as the picked
        // image.
        String photo = DeviceMedia.addPhoto(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "Camera", "a.jpg", 40, 30);
        // With uploads refused, the avatar's upload fails after the crop.
        UploadApi.refuse(true); // the storage service is down

        BabyMemoryAty album = openAlbum();
        album.findViewById(R.id.rel_babymemory_header).performClick();
        BabyInfoAct info = AppStart.next(album, BabyInfoAct.class);
        info.findViewById(R.id.babytool_avatar).performClick();
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.lv);
        // The second entry of the avatar menu starts a picker for a result.
        menu.getAdapter().getView(1, null, menu).findViewById(R.id.ly_item).performClick();
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        // The pick comes back with request code 999 and the photo under "selectImages", the shape
        // the feedback screen's picker uses too.
        shadowOf(info).receiveResult(pick, 999,
                new Intent().putParcelableArrayListExtra("selectImages", new ArrayList<>(Collections.singletonList(new Image(photo)))));
        // After the pick, the info screen starts the crop screen for a result; the crop activity
        // is really run and its result handed back.
        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        CropImage cropped = Robolectric.buildActivity(CropImage.class, crop).setup().get();
        shadowOf(info).receiveResult(crop, shadowOf(cropped).getResultCode(), shadowOf(cropped).getResultIntent());
        // The failure shows as the userinfo_setting_fail toast once the refused upload comes back.
        Await.until(() -> info.getString(R.string.userinfo_setting_fail).equals(ShadowToast.getTextOfLatestToast()), "the failure was not told");
        // The latest dialog is the wait shown during the upload, and it must be closed after the
        // failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Once the viewer deletes the first of two album photos, the photo left shows its own text. */
    @Test
    public void afterADeleteTheViewerShowsTheTextOfThePhotoLeft() {
        Backend.start();
        Backend.reset();
        AccountApi.Account mum = AccountApi.createAccount("13900000071", "pass71", "乐乐妈妈");
        ClassApi.Member me = ClassApi.joinClass(mum, ClassApi.createClass(18, "阳光幼儿园", "大七班"), "乐乐妈妈", "乐乐");
        BabyMemoryApi.addMemory(me, "第一次画画", "http://127.0.0.1:18089/pics/a.jpg");
        // Added last, this memory is newest and shows first, so the viewer opens on its text.
        BabyMemoryApi.addMemory(me, "学会骑车", "http://127.0.0.1:18089/pics/b.jpg");

        BabyMemoryAty album = openAlbum();
        ListView list = album.findViewById(R.id.list_babymemory);
        int first = list.getHeaderViewsCount();
        Await.until(() -> list.getAdapter().getCount() - first - list.getFooterViewsCount() == 2, "the album did not show");
        list.getAdapter().getView(first, null, list).findViewById(R.id.img_item).performClick();
        BigImageActivity viewer = AppStart.next(album, BigImageActivity.class);
        TextView text = viewer.findViewById(R.id.text_content);
        assertEquals("学会骑车", text.getText().toString());
        viewer.findViewById(R.id.text_more_btn).performClick();
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.lv);
        menu.getAdapter().getView(1, null, menu).findViewById(R.id.ly_item).performClick();
        Await.until(() -> BabyMemoryApi.photosOf(me).size() == 1, "the photo was not deleted");
        // After the delete, the viewer's text changes to the remaining photo's own text rather
        // than keeping the deleted one's.
        Await.until(() -> "第一次画画".equals(text.getText().toString()), "the photo left does not show its own text");
    }

    /** In the album's manage mode, the delete button deletes the photos chosen. */
    @Test
    public void theManageModesDeleteButtonDeletesTheChosenPhoto() throws Exception {
        Backend.start();
        Backend.reset();
        AccountApi.Account mum = AccountApi.createAccount("13900000071", "pass71", "乐乐妈妈");
        ClassApi.Member me = ClassApi.joinClass(mum, ClassApi.createClass(18, "阳光幼儿园", "大七班"), "乐乐妈妈", "乐乐");
        BabyMemoryApi.addMemory(me, "第一次画画", "http://127.0.0.1:18089/pics/a.jpg", "http://127.0.0.1:18089/pics/b.jpg");

        BabyMemoryAty album = openAlbum();
        ListView list = album.findViewById(R.id.list_babymemory);
        int first = list.getHeaderViewsCount();
        Await.until(() -> list.getAdapter().getCount() - first - list.getFooterViewsCount() == 2, "the album did not show");
        // toggleEditMode is private, so it is called by reflection; renaming it makes
        // getDeclaredMethod throw NoSuchMethodException.
        java.lang.reflect.Method manage = BabyMemoryAty.class.getDeclaredMethod("toggleEditMode"); // its menu's manage entry
        manage.setAccessible(true);
        manage.invoke(album);
        // In manage mode, clicking a row's tag marks that photo as chosen.
        list.getAdapter().getView(first, null, list).findViewById(R.id.rl_edit_tag).performClick();
        album.findViewById(R.id.text_delete).performClick();
        Await.until(() -> BabyMemoryApi.photosOf(me).size() == 1, "the chosen photo was not deleted");
        // The backend holds one photo left, and the list must also drop to one row.
        Await.until(() -> list.getAdapter().getCount() - first - list.getFooterViewsCount() == 1, "the album still shows it");
    }
}
