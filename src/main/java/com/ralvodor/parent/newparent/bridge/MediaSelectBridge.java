/*
 * Works as a relay activity with no screen of its own. On creation it clears the MediaRepository
 * selection and opens MediaSelectActivity with a limit of nine images, forwarding any sendText
 * extra. When the picker returns, it keeps only the selected paths whose files still exist, hands
 * them to its own caller as a string list, and finishes.
 */
package com.ralvodor.parent.newparent.bridge;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ralvodor.bean.Image;
import com.ralvodor.mediathum.MediaRepository;
import com.ralvodor.mediathum.MediaSelectActivity;
import com.ralvodor.sharelibrary.permission.PermissionActivity;

import java.io.File;
import java.util.ArrayList;

public class MediaSelectBridge extends PermissionActivity {

    private static final int REQUEST_CODE_SELECT = 1002;

    private static final int MAX_SELECT_COUNT = 9;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MediaRepository.getInstance().clearSelection();
        Intent intent = new Intent();
        intent.setClass(this, MediaSelectActivity.class);
        intent.putExtra("select_mode", 0);
        intent.putExtra("select_image_max", MAX_SELECT_COUNT);

        if (!TextUtils.isEmpty(getIntent().getStringExtra("sendText"))) {
            intent.putExtra("sendText", getIntent().getStringExtra("sendText"));
        }
        startActivityForResult(intent, REQUEST_CODE_SELECT);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked, so any non-null result data gives RESULT_OK, even with
        // an empty list. Null data sets no result, and the caller gets the default canceled
        // result.
        if (requestCode == REQUEST_CODE_SELECT && data != null) {
            ArrayList selectImages = (ArrayList<Image>) data.getSerializableExtra("selectImages");
            ArrayList<String> list = new ArrayList<>();

            if (null != selectImages && selectImages.size() > 0) {
                for (Object object : selectImages) {
                    Image image = (Image) object;
                    File file = new File(image.path);
                    // Paths whose files are gone are dropped. For example, three picks where one
                    // file was deleted return two paths.
                    if (file.exists()) {
                        list.add(image.path);
                    }
                }
            }

            Intent intent = new Intent();
            intent.putStringArrayListExtra("INTENT_SELECT_MEDIA", list);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

}
