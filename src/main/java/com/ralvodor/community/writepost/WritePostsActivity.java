/*
 * Hosts the post editor: a title field, a rich content editor, a bar for adding pictures, a video
 * or expressions, and an expression pager. The send button hands the title and editor content to a
 * presenter created in initData. Picker results come back through insertImage and insertVideo,
 * which update the editor first and then tell the presenter. Picture and video limits are
 * recounted from the editor content on each click, and both back paths ask for confirmation before
 * leaving.
 */
package com.ralvodor.community.writepost;

import android.app.ProgressDialog;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvodor.bean.ExpressionBean;
import com.ralvodor.community.R;
import com.ralvodor.module.chatting.expression.ExpressionPagerAdapter;
import com.ralvodor.module.chatting.expression.InputDetector;
import com.ralvodor.sharelibrary.base.ModuleBaseActivity;
import com.ralvodor.sharelibrary.bean.community.RichTextBean;
import com.ralvodor.sharelibrary.view.CusRelativeLayoutOnlyTitle;
import com.ralvodor.util.CheckUtil;
import com.ralvodor.util.DialogUtil;
import com.ralvodor.util.ExpressionUtil;
import com.ralvodor.view.dialog.ConfirmDialog;
import com.ralvodor.view.dialog.DialogConfirmBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Base screen for writing a rich-text post; subclasses supply the picture and video pickers and
 * call back through setPlateId, insertImage and insertVideo.
 */
public abstract class WritePostsActivity extends ModuleBaseActivity implements WritePostContract.WritePostView {

    /**
     * Limits are checked against a fresh count of the editor content on each click, so removing an
     * image from the text frees a slot.
     */
    private static final int MAX_PIC_COUNT = 20;
    private static final int MAX_VIDEO_COUNT = 1;

    private CusRelativeLayoutOnlyTitle titleBar;
    private View addLayout;
    private TextView addPicText;
    private TextView addVideoText;
    private TextView addExpressionText;
    private RichEditText contentEdit;
    private EditText titleEdit;
    private ViewPager expressionPager;

    /**
     * Assigned only in initData. The send click, onDestroy, setPlateId and the insert methods all
     * dereference it, so none of them may run before initData.
     */
    private WritePostContract.WritePostPresenter presenter;
    /**
     * Created on the first showProgress call and reused after that.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void loadLayout() {
        setContentView(R.layout.bm_community_activity_write_posts);
    }

    @Override
    protected void initView() {
        titleBar = (CusRelativeLayoutOnlyTitle) findViewById(R.id.rel_content);
        addLayout = findViewById(R.id.layout_add);
        addPicText = (TextView) findViewById(R.id.tv_add_pic);
        addVideoText = (TextView) findViewById(R.id.tv_add_video);
        addExpressionText = (TextView) findViewById(R.id.tv_add_expression);
        contentEdit = (RichEditText) findViewById(R.id.et_content);
        titleEdit = (EditText) findViewById(R.id.et_title);
        expressionPager = (ViewPager) findViewById(R.id.viewpager_expression);

        contentEdit.setDefaultHint(getString(R.string.bm_community_hint_content));

        setupTitle();
        setupSendButton();
        setupBackButton();

        // Runs 100 ms later on the UI thread, outside initView, and simulates a tap on the content
        // editor.
        contentEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                contentEdit.performClick();
            }
        }, 100);
    }

    @Override
    protected void initListener() {
        titleBar.rightMostButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns early for any click that CheckUtil.isRapidClick() reports, so that click
                // submits nothing.
                if (CheckUtil.isRapidClick()) return;
                final String title = titleEdit.getText().toString();
                // The title and content reach the presenter exactly as read, with no checks on
                // this screen.
                final List<RichTextBean> content = contentEdit.getEditContent();
                presenter.submitPost(title, content);
            }
        });

        addPicText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The remaining quota is passed to the picker; for example, 18 images already in
                // the text give a quota of 2 for startPicPicker.
                int remainingCount = getRemainingPicCount();
                if (remainingCount <= 0) {
                    showBeiliaoToast(R.string.bm_community_write_post_send_limit_add_pic);
                    return;
                }
                startPicPicker(remainingCount);
            }
        });

        addVideoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a limit of 1, any video already in the text shows the limit toast instead
                // of opening the picker.
                int remainingCount = getRemainingVideoCount();
                if (remainingCount <= 0) {
                    showBeiliaoToast(R.string.bm_community_write_post_send_limit_add_video);
                    return;
                }
                startVideoPicker();
            }
        });

        addExpressionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches between the expression panel and the soft keyboard, so only one of them
                // is requested at a time.
                if (expressionPager.getVisibility() == View.VISIBLE) {
                    expressionPager.setVisibility(View.GONE);

                    InputDetector.showSoftInput(contentEdit);
                } else {
                    InputDetector.hideSoftInput(contentEdit);

                    // show the expression panel after the soft keyboard has gone
                    expressionPager.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            expressionPager.setVisibility(View.VISIBLE);
                        }
                    }, 100);
                }

            }
        });

        // The add bar is hidden while the title has focus and shown again when the content editor
        // gains focus, so media and expressions are offered only for the content.
        titleEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    addLayout.setVisibility(View.GONE);
                }
            }
        });

        contentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    addLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        contentEdit.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Hides the expression panel on each finger lift. Returning false lets the
                // EditText still handle the touch itself, for example to place the cursor.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    expressionPager.setVisibility(View.GONE);
                }
                return false;
            }
        });
    }

    @Override
    protected void initData() {

        // Runs only when initView found the content editor. The adapter receives the expression
        // groups, the content editor and an empty indicator array.
        if (contentEdit != null) {
            ArrayList<ExpressionBean> groups = ExpressionUtil.getInstance(getApplicationContext()).getGroups();
            ExpressionPagerAdapter adapter = new ExpressionPagerAdapter(expressionPager, groups, 7);
            adapter.setEditText(contentEdit);
            ImageView[] indicators = new ImageView[0];
            adapter.setIndicators(indicators);
            expressionPager.setAdapter(adapter);
            expressionPager.setCurrentItem(0);
        }

        presenter = new PostPresenter(this, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }

    @Override
    public void onBackPressed() {

        DialogConfirmBean bean = new DialogConfirmBean();
        bean.mTitle = getString(R.string.tip);
        bean.mContent = getString(R.string.bm_community_write_post_confirm_exit);
        final ConfirmDialog dialog = new ConfirmDialog(this, bean);
        // Leaving calls the superclass onBackPressed directly, because calling this override again
        // would only show another dialog.
        dialog.rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WritePostsActivity.super.onBackPressed();
            }
        });
        // Cancel only dismisses the dialog and keeps the draft on screen.
        dialog.leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    @Override
    public void showProgress() {
        if (progressDialog == null) {
            progressDialog = DialogUtil.createWaitDialog(this);
        }
        progressDialog.show();
    }

    @Override
    public void dismissProgress() {
        // Does nothing if the dialog was never created or is not currently showing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    protected abstract void startPicPicker(int remainingPicCount);

    protected abstract void startVideoPicker();

    protected void setPlateId(String plateId) {
        presenter.setPlateId(plateId);
    }

    /**
     * The editor is updated before the presenter hears about the inserted image.
     */
    protected void insertImage(String imagePath, int imageWidth, int imageHeight) {
        contentEdit.insertImage(imagePath);
        presenter.onImageInserted(imagePath);
    }

    protected void insertVideo(String videoPath, int videoWidth, int videoHeight) {
        contentEdit.insertVideo(videoPath);
        presenter.onVideoInserted(videoPath);
    }

    @Override
    public void finishView() {
        finish();
    }

    @Override
    public void onClick(View view) {
    }

    private void setupTitle() {
        titleBar.titleText.setText(R.string.bm_community_huati);
    }

    private void setupSendButton() {
        titleBar.rightMostButton.setVisibility(View.VISIBLE);
        titleBar.rightMostButton.setText(R.string.bm_community_send);
    }

    /**
     * The title bar's back view goes through onBackPressed, so it shows the same exit
     * confirmation.
     */
    private void setupBackButton() {
        titleBar.backView.setVisibility(View.VISIBLE);
        titleBar.backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Counts the image beans in the current content. Null content counts as no images, giving the
     * full 20.
     */
    private int getRemainingPicCount() {
        int addedPicCount = 0;
        final List<RichTextBean> content = contentEdit.getEditContent();
        if (content == null) {
            return MAX_PIC_COUNT;
        }
        for (final RichTextBean bean : content) {
            if (bean.isImage()) {
                addedPicCount++;
            }
        }
        return MAX_PIC_COUNT - addedPicCount;
    }

    /**
     * The same count for videos, against a limit of 1. For example, one video gives 0, which
     * blocks adding another.
     */
    private int getRemainingVideoCount() {
        int addedVideoCount = 0;
        final List<RichTextBean> content = contentEdit.getEditContent();
        if (content == null) {
            return MAX_VIDEO_COUNT;
        }
        for (final RichTextBean bean : content) {
            if (bean.isVideo()) {
                addedVideoCount++;
            }
        }
        return MAX_VIDEO_COUNT - addedVideoCount;
    }

}
