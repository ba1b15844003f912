/*
 * Shows a timeline item's body as either text with parsed expressions or a tappable link card with
 * an icon and a caption, switching between the two on a single reused view. showTextContent shows
 * the text and hides and unbinds the card. showLink shows the card, works out its caption and
 * action from the content, and stores the action as the card's tag. onClick reads that tag back,
 * routes it through AppRouter, and then calls the optional link callback.
 */
package com.ralvodor.view.feature;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvodor.sharelibrary.R;
import com.ralvodor.sharelibrary.helper.ImageUrlHelper;
import com.ralvodor.util.AppRouter;
import com.ralvodor.util.ExpressionUtil;
import com.ralvodor.util.StringUtils;
import com.ralvodor.view.TextViewConsume;
import com.lantemex.ImageLoaders;

/**
 * timeline link content
 * 发圈首页 文本内容 + 链接内容 view
 */
public class TimelineLinkContent extends LinearLayout implements View.OnClickListener{

    private ExpressionUtil expressionUtil;

    public TimelineLinkContent(Context context) {
        this(context,null);
    }

    public TimelineLinkContent(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public TimelineLinkContent(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
        // The application context is used to get the shared ExpressionUtil instance.
        expressionUtil = ExpressionUtil.getInstance(getContext().getApplicationContext());
        inflate(getContext(), R.layout.bm_timeline_link_view, this);
        textContent = findViewById(R.id.tv_timeline_content);
        linkContainer = findViewById(R.id.lin_link_container);
        linkIcon = findViewById(R.id.iv_link_icon);
        linkText = findViewById(R.id.tv_link_text);
    }

    /**
     * 解析文本中的表情
     * @param content
     */
    public void setTimelineContent(String content) {
        // Passes no LinkBean, so only the plain content is parsed.
        showTextContent(content, null);
    }

    /**
     * 解析文本中的表情
     * @param content
     */
    public void showTextContent(String content, ExpressionUtil.LinkBean beans) {
        expressionUtil.setLinkBeanText(textContent, content, beans);
        textContent.setVisibility(View.VISIBLE);
        linkContainer.setVisibility(View.GONE);
        // Removing the listener means a reused view can no longer open an action left over from an
        // earlier showLink.
        linkContainer.setOnClickListener(null);
    }

    public void showLink(String imageUrl, String imageAction, String content) {
        textContent.setVisibility(View.GONE);
        linkContainer.setVisibility(View.VISIBLE);
        // The action stays empty when no URL prefix is found and imageAction does not pass the URL
        // check.
        String action = "";
        String text;
        if (content != null) {
            int index = content.lastIndexOf("http://");
            if (index == -1) {
                index = content.lastIndexOf("https://");
            }
            if (index == -1) {
                index = content.lastIndexOf("ibeiliao://");
            }
            if (index != -1) {
                action = content.substring(index);
            }

            // The caption is the text before the URL with every "\n" removed, or the whole content
            // when no URL is found.
            text = index == -1 ? content : content.substring(0, index).replaceAll("\n", "");
        } else {
            // For null content, a fixed caption is shown and imageAction is used only if
            // StringUtils.isUrl accepts it.
            text = getContext().getString(R.string.timeline_link_empty);
            if (StringUtils.isUrl(imageAction)) {
                action = imageAction;
            }
        }
        linkText.setText(text);

        // The bundled link icon serves as both placeholder and error image, and the thumbnail form
        // of imageUrl is requested.
        ImageLoaders.displayWithRes(getContext(), R.drawable.timeline_link_icon, R.drawable.timeline_link_icon,
                ImageUrlHelper.addThumbnailSuffix(imageUrl), linkIcon);

        linkContainer.setOnClickListener(this);
        // The tag carries the action through to onClick, which casts it back to a String.
        linkContainer.setTag(action);
    }

    public TextViewConsume getTextContent() {
        return textContent;
    }

    private TextViewConsume textContent;
    private LinearLayout linkContainer;
    private ImageView linkIcon;
    private TextView linkText;

    @Override
    public void onClick(View v) {
        // Only the link card is handled. Routing happens first, and then the optional callback is
        // told about the same view.
        if (v.getId() == R.id.lin_link_container) {
            String action = (String) v.getTag();
            AppRouter.createIntent(getContext(), action);

            if (linkClickCallback != null) {
                linkClickCallback.onClick(v);
            }
        }
    }

    private OnClickListener linkClickCallback;
    /**
     * Stores an extra listener that runs after the link's own routing. Pass null to remove it.
     */
    public void setLinkClickCallback(OnClickListener onClickListener) {
        linkClickCallback = onClickListener;
    }
}
