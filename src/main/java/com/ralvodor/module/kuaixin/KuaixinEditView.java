/*
 * Drives the screen where a user composes a post. It is a RecyclerView whose header holds today's
 * date and an editable title, whose footer is a colored block, and whose body rows come from
 * KuaixinEditAdapter. User actions go to the KuaixinEditContract presenter: publish, close and add
 * a stage. The presenter calls back into this view to open media pickers or the text editor, show
 * the stage menu, apply a template's image and color, show upload progress, or move on to the
 * preview screen. The presenter must be injected through setPresenter before any click or stage
 * selection arrives, because those paths call it directly.
 */
package com.ralvodor.module.kuaixin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.bean.KuaixinPublishBean;
import com.ralvodor.event.KuaixinEditGiveUpEvent;
import com.ralvodor.event.EventBusHelper;
import com.ralvodor.mediathum.MediaSelectActivity;
import com.ralvodor.parseBean.KuaixinTemplateParseBean;
import com.ralvodor.sharelibrary.dialog.BottomMenuDialog;
import com.ralvodor.util.ActivityNavigator;
import com.ralvodor.sharelibrary.helper.AnalyticsTracker;
import com.ralvodor.util.CheckUtil;
import com.ralvodor.util.DialogUtil;
import com.ralvodor.util.DisplayUtil;
import com.ralvodor.util.StringUtils;
import com.ralvodor.util.ToastUtils;
import com.ralvodor.view.DotProgressBar;
import com.ralvodor.view.dialog.ButtonClickListener;
import com.ralvodor.view.dialog.ConfirmDialog;
import com.ralvodor.view.dialog.DialogConfirmBean;
import com.lantemex.ImageLoaders;
import com.ralvodor.module.kuaixin.upload.ImageUploadManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import mvp.base.view.BaseMvpView;
import rx.functions.Action2;

public class KuaixinEditView extends BaseMvpView implements View.OnClickListener, KuaixinEditContract.View {

    /**
     * Set only through setPresenter/setEditPresenter and null until then.
     */
    private KuaixinEditContract.Presenter presenter;
    private View container;
    private View headerView;
    private View bottomView;
    private EditText titleEdit;
    /**
     * Stage menu, built on the first showStages call and reused afterwards together with
     * stageAdapter.
     */
    private BottomMenuDialog dialog;
    private StageSelectAdapter stageAdapter;

    /**
     * Taken from the root view's context; the cast throws if the view was not inflated with an
     * Activity context.
     */
    private final Activity activity;
    private final CommonViewHolder viewHelper;
    private final RecyclerView recyclerView;
    private final KuaixinEditAdapter adapter;

    /**
     * The header and footer are added to the adapter before it is attached to the RecyclerView.
     * headerView and bottomView are created here because showTemplate later recolors them.
     */
    public KuaixinEditView(View root) {
        super(root);
        activity = (Activity) root.getContext();
        viewHelper = CommonViewHolder.getHolder(root);

        container = viewHelper.getView(R.id.container);

        recyclerView = (RecyclerView) viewHelper.getView(R.id.listview);

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        LayoutInflater inflater = LayoutInflater.from(activity);
        adapter = new KuaixinEditAdapter(activity);
        addHeader(inflater);
        addBottom(inflater);
        recyclerView.setAdapter(adapter);

        // Shows the back and next buttons and routes both clicks to onClick.
        viewHelper.setVisible(R.id.navi_bar_leftbtn, true)
                .setVisible(R.id.btn_commit, true)
                .setTextRes(R.id.title_bar_center_text, R.string.kuaixin_edit_title)
                .setTextRes(R.id.text_back, R.string.back)
                .setTextRes(R.id.btn_commit, R.string.btn_next)
                .setOnClickListener(R.id.navi_bar_leftbtn, this)
                .setOnClickListener(R.id.btn_commit, this);
    }

    /**
     * The year/month text, weekday name and day of month are read once, when the view is built,
     * and are not refreshed afterwards.
     */
    private void addHeader(LayoutInflater inflater) {
        headerView = inflater.inflate(R.layout.kuaixin_edit_activity_header, recyclerView, false);
        CommonViewHolder headerHolder = CommonViewHolder.getHolder(headerView);
        Calendar calendar = Calendar.getInstance();
        String monStr = new SimpleDateFormat("yyyy年MM月").format(calendar.getTime());
        String weekStr = getWeekdayName(calendar.get(Calendar.DAY_OF_WEEK));
        String dayStr = String.valueOf(calendar.get(Calendar.DATE));

        // The header image is sized to screenWidth by screenWidth*616/750, and the container to
        // screenWidth by half of it. On a 1080 px screen that gives 1080*616/750 = 887 (integer
        // division drops the .04) and 540.
        final int screenWidth = DisplayUtil.getScreenWidth(getContext());

        headerHolder.setText(R.id.tv_month, monStr)
                .setText(R.id.tv_week, weekStr)
                .setText(R.id.tv_date, dayStr)
                .setSize(R.id.img_bg, screenWidth, screenWidth * 616 / 750)
                .setSize(R.id.container, screenWidth, screenWidth * 50 / 100);

        titleEdit = (EditText) headerHolder.getView(R.id.tv_title);
        // IME actions that arrive without a key event (event is null) return false, so the
        // editor's default handling still runs for them.
        titleEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Consumes the enter key so the title stays on one line
                return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;

            }
        });

        adapter.addHeaderView(headerView);
    }

    /**
     * The footer has no content of its own; applyBackground later paints it with the template
     * color.
     */
    private void addBottom(LayoutInflater inflater) {
        bottomView = inflater.inflate(R.layout.kuaixin_edit_activity_bottom_bg, recyclerView, false);
        adapter.addFooterView(bottomView);
    }

    @Override
    public void onClick(View v) {
        // Drops taps that CheckUtil reports as too close to the previous one, so a burst of taps
        // cannot publish twice.
        if (CheckUtil.isRapidClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.btn_commit) {
            // The next-step analytics event is sent only after validation passes and publish has
            // been requested.
            if (validateInput()) {
                presenter.publish();
                AnalyticsTracker.trackEvent(activity, activity.getString(R.string.event_kinder_article_next));
            }
        } else if (id == R.id.navi_bar_leftbtn) {
            presenter.onClose();
        }
    }

    @Override
    public void showMessage(int msgResId) {
        ToastUtils.showBottomToastRes(msgResId);
    }

    @Override
    public KuaixinEditAdapter getAdapter() {
        return adapter;
    }

    /**
     * The image picker gets select_mode 0, select_image_max 50 and request code 100. Video uses
     * mode 1 with code 101 and the text editor uses 102, so the three results come back under
     * distinct codes.
     */
    @Override
    public void openImagePicker() {
        Intent intent = new Intent(activity, MediaSelectActivity.class);
        intent.putExtra("select_mode", 0);
        intent.putExtra("select_image_max", 50);
        ActivityNavigator.startIntentForResult(activity, intent, 100);
    }

    @Override
    public void openVideoPicker() {
        Intent intent = new Intent(activity, MediaSelectActivity.class);
        intent.putExtra("select_mode", 1);
        ActivityNavigator.startIntentForResult(activity, intent, 101);
    }

    @Override
    public void showTextEdit(String text) {
        AnalyticsTracker.trackEvent(activity, activity.getString(R.string.event_kinder_article_txt));
        Intent intent = new Intent(activity, KuaixinEditContentActivity.class);
        intent.putExtra("content", text);
        ActivityNavigator.startIntentForResult(activity, intent, 102);
    }

    @Override
    public void showStages(List<KuaixinTemplateParseBean.StagesBean> list) {
        // The first call builds the dialog, its list and its listeners; later calls only replace
        // the data and show it again.
        if (dialog == null) {
            dialog = new BottomMenuDialog(activity);
            View view = View.inflate(activity, R.layout.kuaixin_edit_select, null);
            RecyclerView rv = (RecyclerView) view.findViewById(R.id.list_view);
            rv.setLayoutManager(new LinearLayoutManager(activity));
            stageAdapter = new StageSelectAdapter(activity);
            // StageViewHolder.init casts args[0] to this listener type, so the listener must stay
            // the first element.
            stageAdapter.setArgs(new Object[]{new StageSelectAdapter.OnStageSelectListener() {
                @Override
                public void onStageSelected(KuaixinTemplateParseBean.StagesBean stage) {
                    // The menu is dismissed before the chosen stage is handed to the presenter.
                    dialog.dismiss();
                    presenter.addStage(stage);
                }
            }});
            // A tap on the sheet's root view outside the list items closes it without a selection.
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            rv.setAdapter(stageAdapter);
            dialog.setContentView(view);
        }
        // Replaces the data on every call, so the menu reflects the list passed in this time.
        stageAdapter.setData(list);
        stageAdapter.notifyDataSetChanged();
        dialog.show();
    }

    @Override
    public void openPublish(KuaixinTemplateParseBean templateData, KuaixinPublishBean publishBean) {
        // Hides the progress dialog, then re-checks the input because the title or content may
        // have changed since the click.
        DialogUtil.dismissProgress();
        if (validateInput()) {
            // The title is copied into publishBean just before navigation. Both beans travel as
            // extras keyed by their class names, which is how KuaixinPreviewPresenter reads them
            // back.
            publishBean.title = titleEdit.getText().toString();
            if (TextUtils.isEmpty(publishBean.title)) {
                publishBean.title = activity.getString(R.string.kuaixin_title_publish);
            }
            ActivityNavigator.startIntentFromActivity(activity, new Intent(activity, KuaixinPreviewActivity.class)
                    .putExtra("KuaixinTemplateParseBean", templateData).putExtra("KuaixinPublishBean", publishBean));
        }
    }

    /**
     * Checks stop at the first failure and each failure shows its own toast. An empty title fails,
     * and so does an adapter data count of 0 or 1; only a count above 1 passes.
     */
    private boolean validateInput() {

        if (titleEdit.getText().length() == 0) {
            ToastUtils.showBottomToastRes(R.string.kuaixin_edit_title_empty);
            return false;
        }

        if (adapter.getDataCount() <= 1) {
            ToastUtils.showBottomToastRes(R.string.kuaixin_edit_content_empty);
            return false;
        }
        return true;
    }

    /**
     * Asks for confirmation instead of closing directly. Only the button at position 1 posts
     * KuaixinEditGiveUpEvent; any other button posts nothing.
     */
    @Override
    public void closeView() {
        DialogConfirmBean dialogConfirmBean = new DialogConfirmBean();
        dialogConfirmBean.mContent = activity.getString(R.string.kuaixin_dialog_msg_giveup);
        dialogConfirmBean.mOnClickBtn = new ButtonClickListener() {

            @Override
            public void onButtonClick(View view, int position) {
                if (position ==  1) {
                    EventBusHelper.post(new KuaixinEditGiveUpEvent());
                }
            }
        };
        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setBean(dialogConfirmBean);
        dialog.show();
    }

    @Override
    public void showTemplate(KuaixinTemplateParseBean.TemplatesBean template) {
        // Loads the template's head image into the header, then recolors container, header and
        // footer with the template background, passing 0x6338a4 as the parser's fallback.
        ImageLoaders.displayFadeInWithRes(getContext(), 0, 0, template.headUrl, (ImageView) CommonViewHolder.getHolder(headerView).getView(R.id.img_bg));
        applyBackground(StringUtils.parseColorOrDefault(template.background, 0x6338a4));
    }

    /**
     * Blocking dialog for images that are still uploading. It mirrors ImageUploadManager's
     * progress and publishes on its own once the uploaded count equals the total.
     */
    @Override
    public void showImageNotReady() {
        final View root = View.inflate(getContext(), R.layout.kuaixin_edit_progress, null);
        final DotProgressBar bar = (DotProgressBar) root.findViewById(R.id.kuaixin_progress);
        final ImageView icon = (ImageView) root.findViewById(R.id.img_icon);
        bar.setDotListener(new DotProgressBar.DotUpdateListener() {

            // Both dot bitmaps are decoded once per dialog and reused on every frame.
            private Bitmap[] dots = new Bitmap[]{
                    BitmapFactory.decodeResource(getContext().getResources(), R.drawable.kuaixin_dot2),
                    BitmapFactory.decodeResource(getContext().getResources(), R.drawable.kuaixin_dot3),
            };

            @Override
            public void onDotUpdate(int dx, int dy, float percent, long progress) {
                // Rotation swings between -10 and +10 degrees over one cycle of percent. For
                // example, percent 0.25 gives sin(π/2) = 1, which is 10 degrees.
                double val = Math.sin(percent * 2 * Math.PI);
                icon.setRotation((float) (val * 10));
                // Alternates the bitmap every 100 progress units: 0–99 and 200–299 use
                // kuaixin_dot2, while 100–199 uses kuaixin_dot3.
                int idx = progress / 100 % 2 == 0 ? 0 : 1;
                Bitmap dot = dots[idx];
                icon.setImageBitmap(dot);
                // Subtracting half the bitmap size centers the icon on (dx, dy).
                icon.setX(dx - (dot.getWidth() / 2));
                icon.setY(dy - (dot.getHeight() / 2));
            }
        });

        final AlertDialog dialog = DialogUtil.createViewDialog(getContext(), root);
        // When createViewDialog returns null, no progress listener is registered and no dialog
        // appears.
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // Full screen width, with the height wrapped to the content.
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            root.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Called with the uploaded count and the total; the bar's max and progress follow
            // both.
            final Action2 progressAction = new Action2<Integer, Integer>() {

                @Override
                public void call(Integer currentCount, Integer max) {
                    bar.setMax(max);
                    bar.setProgress(currentCount);
                    // Once the counts match, it waits 300 ms so the full bar is visible, then
                    // publishes and closes the dialog.
                    if (CheckUtil.isEqual(currentCount, max)) {
                        bar.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                presenter.publish();
                                dialog.dismiss();

                            }
                        }, 300);
                    }
                }
            };

            // The listener is registered on the shared upload manager singleton. The dismiss
            // listener below removes it, whether the dialog closes by cancel or by completion.
            ImageUploadManager.getInstance().addProgressListener(progressAction);
            // Outside taps cannot close the dialog; before the upload finishes, only the cancel
            // button closes it.
            dialog.setCanceledOnTouchOutside(false);

            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface var) {
                    // Stops the bar's animation loop along with unregistering the progress
                    // listener.
                    bar.stopLoop();
                    ImageUploadManager.getInstance().removeProgressListener(progressAction);
                }
            });
        }
    }

	/**
	 * Contract entry point; it delegates to setEditPresenter.
	 */
	@Override
	public void setPresenter(KuaixinEditContract.Presenter presenter) {
		setEditPresenter(presenter);
	}

    public void setEditPresenter(KuaixinEditContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Uses the same color on the container, header and footer so the list sits on one colored
     * surface.
     */
    private void applyBackground(int color) {
        container.setBackgroundColor(color);
        headerView.setBackgroundColor(color);
        bottomView.setBackgroundColor(color);
    }

    /**
     * Maps Calendar.DAY_OF_WEEK (SUNDAY = 1 through SATURDAY = 7) to a Chinese weekday name; any
     * other value yields an empty string.
     */
    private String getWeekdayName(int day) {
        String weekDay = "";
        switch (day) {
            case Calendar.SUNDAY:
                weekDay = "星期日";
                break;
            case Calendar.MONDAY:
                weekDay = "星期一";
                break;
            case Calendar.TUESDAY:
                weekDay = "星期二";
                break;
            case Calendar.WEDNESDAY:
                weekDay = "星期三";
                break;
            case Calendar.THURSDAY:
                weekDay = "星期四";
                break;
            case Calendar.FRIDAY:
                weekDay = "星期五";
                break;
            case Calendar.SATURDAY:
                weekDay = "星期六";
                break;
        }
        return weekDay;
    }
}
