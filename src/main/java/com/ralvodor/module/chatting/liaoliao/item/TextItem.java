/*
 * Renders a text message inside the MessageItem bubble and sets up its long-press menu. A
 * class-wide static field, shared by all instances, records which message's smart answers are
 * open. resetState clears that field when the panel hides.
 */
package com.ralvodor.module.chatting.liaoliao.item;

import android.view.View;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.ralvodor.module.chatting.R;
import com.ralvodor.sharelibrary.tree.adpater.ViewHolder;
import com.ralvodor.util.ExpressionUtil;

/**
 * A text message: the text with its emoticons and links; a long press offers copy, forward and delete.
 */
public class TextItem extends MessageItem {

    /** The received message whose smart answers are open in the input panel; null while the panel is hidden. */
    static String semanticMessageId;

    public TextItem(EMMessage data) {
        super(data);
    }

    /** The smart-answer panel was hidden: no message has its answers open any more. */
    public static void resetState() {
        // Static and shared by every TextItem, so clearing it affects all the chat's rows at once.
        semanticMessageId = null;
    }


    @Override
    public void bindView(ViewHolder holder) {
        super.bindView(holder);
        TextView contentView = viewHelper.getView(R.id.tv_chatcontent);
        // The text goes through the expression helper so that emoticon codes and links are
        // rendered instead of shown raw.
        ExpressionUtil.getInstance(holder.getContext()).setLinkifiedText(contentView, getText());
        setLongClickGuard(holder.itemView, viewHelper.getView(R.id.rel_content), this);
    }

    /**
     * Returns an empty string for non-text bodies. Being protected, subclasses can show other text
     * through the same bind path.
     */
    protected String getText() {
        return data.getBody() instanceof TextMessageBody ? ((TextMessageBody) data.getBody()).getMessage() : "";
    }

    @Override
    public boolean onLongClick(View v) {
        // The menu items are listed in the order copy, forward, delete.
        showPopupMenu(v.getContext(), new String[]{getString(R.string.chatting_copy), getString(R.string.chatting_transmit),
                getString(R.string.chatting_delete)});
        return true;
    }
}
