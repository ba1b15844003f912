/*
 * Renders a received satisfaction-survey message whose kind comes from the "weichat" JSON
 * attribute's ctrlType. For "inviteEnquiry" it builds one text of four clickable rating links; for
 * "enquiry" it shows a submitted notice. A link click checks a LocalPrefs flag keyed by the
 * service session id, so only the first rating per session reaches the EnquiryListener taken in
 * bindArgs, and later taps show a tip toast. Labels and scores are built on the first bind and
 * kept for the item's life.
 */
package com.ralvodor.module.chatting.liaoliao.item;

import android.content.res.Resources;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.module.chatting.R;
import com.ralvodor.sharelibrary.tree.adpater.TreeRecyclerViewAdapter;
import com.ralvodor.sharelibrary.tree.adpater.ViewHolder;
import com.ralvodor.util.ToastUtils;
import com.ralvodor.view.TextViewConsume;
import com.easemob.chat.EMMessage;
import com.lantemex.ImageLoaders;
import prefs.LocalPrefs;

import org.json.JSONObject;

/**
 * 未评价提醒
 */
public class EnquiryItem extends MessageItem {

    /**
     * Null until the first bindView; it also marks whether the label and score arrays have been
     * built.
     */
    private Resources resources;
    /**
     * Index-aligned with enquiryScores: the link built from enquiryLabels[i] reports
     * enquiryScores[i].
     */
    private String[] enquiryLabels;
    private int[] enquiryScores;
    private EnquiryListener enquiryListener;

    public interface EnquiryListener {
        void onEnquirySelected(String inviteId, String sid, String label, int score);
    }

    public EnquiryItem(EMMessage data) {
        super(data);

    }

    @Override
    public int getLayoutId() {
        return R.layout.im_received_message;
    }

    @Override
    public void bindArgs(TreeRecyclerViewAdapter adapter, Object... args) {
        super.bindArgs(adapter, args);

        // Taken from the first bind argument; it may stay null, and the click handler checks for
        // that before calling it.
        enquiryListener = (EnquiryListener) args[0];
    }

    @Override
    public void bindView(ViewHolder holder) {
        itemHolder = holder;
        // The adapter position lets needsTimestamp compare this message with the row above it.
        int position = holder.getAdapterPosition();
        viewHelper = CommonViewHolder.getHolder(holder.itemView)
                .setVisible(R.id.timestamp, needsTimestamp(position))
                .setText(R.id.timestamp, timestamp);

        ImageView ivUserHead = viewHelper.getView(R.id.iv_userhead);
        ImageLoaders.displayWithRes(viewHelper.getContext(), R.drawable.online_kefu, R.drawable.online_kefu, avatarUrl, ivUserHead);

        // Runs once per item, on its first bind.
        if (resources == null) {
            resources = holder.getResources();
            enquiryLabels = new String[] {
                    resources.getString(R.string.chat_enquiry_5),
                    resources.getString(R.string.chat_enquiry_4),
                    resources.getString(R.string.chat_enquiry_3),
                    resources.getString(R.string.chat_enquiry_1)
            };
            // Same order as the labels: index 0 (chat_enquiry_5) reports 5 and index 3
            // (chat_enquiry_1) reports 1, with no score of 2.
            enquiryScores = new int[] {5, 4, 3, 1};
        }

        try {
            TextView tvContent = viewHelper.getView(R.id.tv_chatcontent);
            // Without a link movement method the ClickableSpans would draw but never receive taps.
            tvContent.setMovementMethod(TextViewConsume.SimpleLinkMovement.getInstance());

            JSONObject wechat = data.getJSONObjectAttribute("weichat");
            String ctrlType = wechat.getString("ctrlType");
            if ("inviteEnquiry".equals(ctrlType)) {
                SpannableStringBuilder ss = new SpannableStringBuilder(resources.getString(R.string.chat_enquiry_invite));
                JSONObject ctrlArgs = wechat.optJSONObject("ctrlArgs");
                String inviteId = ctrlArgs.optString("inviteId", "");
                String serviceSessionId = ctrlArgs.optString("serviceSessionId", "");
                // The four-space separator goes only between links, giving "L5    L4    L3    L1"
                // after the invite text.
                for (int i = 0; i < enquiryLabels.length; i++) {
                    if (i > 0) {
                        ss.append("    ");
                    }
                    ss.append(buildEnquiryLink(inviteId, serviceSessionId, enquiryLabels[i], enquiryScores[i]));
                }
                tvContent.setText(ss);
            } else if ("enquiry".equals(ctrlType)) {
                tvContent.setText(R.string.chat_enquiry_commit);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Wraps a single label in a ClickableSpan that covers the whole label and captures the invite,
     * session, label and score to report on tap.
     */
    private CharSequence buildEnquiryLink(final String inviteId, final String serviceSessionId, final String label, final int score) {
        SpannableStringBuilder ss = new SpannableStringBuilder(label);
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The flag defaults to true and is set false on the first tap. All four links
                // share the same session key, so after any one is tapped, every link for that
                // session shows the toast.
                if (LocalPrefs.getBoolean(serviceSessionId, true)) {
                    LocalPrefs.putBoolean(serviceSessionId, false);
                    if (enquiryListener != null) {
                        enquiryListener.onEnquirySelected(inviteId, serviceSessionId, label, score);
                    }
                } else {
                    ToastUtils.showBottomToast(widget.getContext().getString(R.string.chat_enquiry_tip));
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Fixed colour and underline replace the default link style for every rating link.
                ds.setColor(0xff5b729a);
                ds.setUnderlineText(true);
            }
        }, 0, label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

}
