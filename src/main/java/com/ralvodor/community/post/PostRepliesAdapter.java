/*
 * Binds each PostReply into a reply row: avatar, nick, relative date, floor label, optional quote,
 * text with expressions, an optional picture and a like toggle. Every bind resets the views that
 * depend on the reply and re-registers click listeners, so recycled rows never keep another
 * reply's state. Clicks go to the presenter. Like and unlike also go through the presenter, and
 * only its success callback changes the PostReply in place and refreshes the list. Picture size
 * comes from the reply's picSize, screen width and two dimension resources.
 */
package com.ralvodor.community.post;

import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvodor.adapter2.BaseViewHolder;
import com.ralvodor.adapter2.ListItemAdapter;
import com.ralvodor.community.R;
import com.ralvodor.sharelibrary.base.EmptyResultCallback;
import com.ralvodor.sharelibrary.bean.community.PostReply;
import com.ralvodor.sharelibrary.helper.ImageUrlHelper;
import com.ralvodor.sharelibrary.view.TextFont;
import com.ralvodor.util.DateUtils;
import com.ralvodor.util.ExpressionUtil;
import com.lantemex.ImageLoaders;

import java.sql.Date;

/**
 * List adapter for post replies; the presenter passed in receives every row interaction.
 */
public class PostRepliesAdapter extends ListItemAdapter {
    /**
     * Renders reply and quote text, including expression markup, into TextViews.
     */
    private ExpressionUtil expressionUtil;
    private PostRepliesContract.PostPresenter presenter;


    @Override
    public BaseViewHolder createViewHolder(View view) {
        return createReplyViewHolder(view);
    }

    @Override
    public void bindItemView(int position, View view, BaseViewHolder viewHolder, Object data) {
        bindReply(position, view, ((ReplyViewHolder) viewHolder), (PostReply) data);
    }

    public PostRepliesAdapter(Context context, PostRepliesContract.PostPresenter presenter) {
        super(context);
        this.presenter = presenter;
        expressionUtil = ExpressionUtil.getInstance(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.bm_community_item_post_replies;
    }

    public ReplyViewHolder createReplyViewHolder(View view) {
        return new ReplyViewHolder(view);
    }

    /**
     * The picture is hidden first and shown again only when the reply has a pic. loadPicture sizes
     * the view and sets a placeholder before the thumbnail URL is loaded. The avatar and text
     * parts do not depend on the picture branch.
     */
    public void bindReply(int position, View itemView, ReplyViewHolder holder, final PostReply reply) {
        Context context = getContext();
        holder.replyImage.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(reply.pic)) {
            loadPicture(holder.replyImage, reply);
            ImageLoaders.displayImage(context, ImageUrlHelper.addThumbnailSuffix(reply.pic), holder.replyImage);
            holder.replyImage.setVisibility(View.VISIBLE);
            holder.replyImage.setTag(reply);
        }

        ImageLoaders.displayImage(context, reply.photo, holder.avatar);

        holder.nameText.setText(reply.nick);
        // createTime is read as epoch milliseconds; the resulting millisecond value is what
        // formatRelativeTime receives.
        holder.dateText.setText(DateUtils.formatRelativeTime(new java.sql.Date(reply.createTime).getTime()));

        bindLike(holder.likeLayout, holder.likeIcon, holder.likeCountText, reply);
        setFloorText(holder.floorText, reply.floor);
        bindQuote(reply, holder);

        bindContent(reply, holder);
        updateDivider(holder, position);

        // Listeners are set on every bind so each captures the reply now bound to the row, not one
        // from a recycled use.
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onContentClick(reply);
            }
        });
        holder.nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onUserClick(reply);
            }
        });
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onUserClick(reply);
            }
        });
        holder.replyImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onImageClick(reply);
            }
        });
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onItemClick(reply);
            }
        });
    }

    /**
     * Shows the selected state and hides the count when it is 0. The click reads reply.isLike() at
     * click time to choose unlike or like. Only onSuccess is overridden, so the row changes only
     * after the presenter reports success.
     */
    private void bindLike(View likeLayout, final ImageView likeIcon,
                          final TextView likeCountText, final PostReply reply) {
        likeIcon.setSelected(reply.isLike());
        likeCountText.setVisibility(reply.likeCount > 0 ? View.VISIBLE : View.GONE);
        likeCountText.setText(String.valueOf(reply.likeCount));

        likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reply.isLike()) {
                    presenter.unlikeReply(reply, new EmptyResultCallback<Void>() {
                        @Override
                        public void onSuccess(Void result) {
                            unlikeReply(reply);
                        }
                    });
                } else {
                    presenter.likeReply(reply, new EmptyResultCallback<Void>() {
                        @Override
                        public void onSuccess(Void result) {
                            likeReply(reply);
                        }
                    });
                }

            }
        });
    }

    /**
     * Only the first comma-separated entry of picSize is used; for "a,b" only "a" goes on, and a
     * null or empty picSize passes null. The two dimensions are summed and passed as the amount
     * taken from the screen width before halving, not as a width.
     */
    private void loadPicture(ImageView imageView, PostReply reply) {
        String picSize = null;

        if (reply.picSize != null && reply.picSize.length() != 0) {
            picSize = reply.picSize;
            String[] sizes = picSize.split(",");
            if (sizes != null) {
                picSize = sizes[0];
            }
        }
        Resources resource = getContext().getResources();
        float maxWidth = resource.getDimension(R.dimen.chatlist2_content_leftmargin)
                + resource.getDimension(R.dimen.padding_10);
        loadImage(getContext(), imageView, picSize, maxWidth, false);
    }

    /**
     * Hides the divider on the last row only. Because notifyDataSetChanged re-binds rows, the
     * previous last row gets its divider back after an insert.
     */
    private void updateDivider(ReplyViewHolder holder, int position) {
        if (position == getCount() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The quote shows only when it has both a nick and content. Text becomes " w nick: content",
     * and the span covers just index 1 to 2, the single "w" character, so that character renders
     * with the TextFont span.
     */
    private void bindQuote(PostReply reply, ReplyViewHolder holder) {
        if (reply.quote == null || TextUtils.isEmpty(reply.quote.nick)
                || TextUtils.isEmpty(reply.quote.content)) {

            holder.quoteText.setVisibility(View.GONE);
        } else {
            holder.quoteText.setVisibility(View.VISIBLE);

            String content = String.format("%s: %s", reply.quote.nick, reply.quote.content);
            SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(" w " + content);
            spannableBuilder.setSpan(TextFont.FontHelper.createSpan(getContext()),
                    1, 2,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            expressionUtil.setExpressionText(holder.quoteText, spannableBuilder);
        }
    }

    /**
     * Empty content is set explicitly so a recycled row does not keep the previous reply's text.
     */
    private void bindContent(PostReply reply, ReplyViewHolder holder) {
        if (!TextUtils.isEmpty(reply.content)) {
            expressionUtil.setExpressionText(holder.contentText, reply.content);
        } else {
            expressionUtil.setExpressionText(holder.contentText, "");
        }
    }

    /**
     * The isLike guard keeps a late or repeated success from counting twice. For example, an
     * unliked reply with 4 likes becomes liked with 5, and a second call changes nothing.
     */
    private void likeReply(PostReply reply) {
        if (reply != null && !reply.isLike()) {
            reply.isLike = 1;
            reply.likeCount++;
            notifyDataSetChanged();
        }
    }

    /**
     * The count is floored at 0: a liked reply at 0 goes to -1 and is clamped back to 0.
     */
    private void unlikeReply(PostReply reply) {
        if (reply != null && reply.isLike()) {
            reply.isLike = 0;
            reply.likeCount--;
            reply.likeCount = Math.max(0, reply.likeCount);
            notifyDataSetChanged();
        }
    }

    /**
     * Floors 1 to 3 have their own labels; any other value, for example 7 or 0, is formatted into
     * bm_community_floor_format.
     */
    private void setFloorText(TextView floorText, int floor) {
        switch (floor) {
            case 1:
                floorText.setText(R.string.bm_community_reply_floor_first);
                break;
            case 2:
                floorText.setText(R.string.bm_community_reply_floor_second);
                break;
            case 3:
                floorText.setText(R.string.bm_community_reply_floor_third);
                break;
            default:
                floorText.setText(getContext().getString(R.string.bm_community_floor_format, floor));
        }
    }

    /**
     * Available width is half of what remains of the screen width: with a 1080 px screen and a
     * surplus of 200, maxWidth is (1080 - 200) / 2 = 440.
     */
    private void loadImage(Context context, ImageView imageView, String picSize,
                           float surplus, boolean isCircle) {
        float maxWidth = (getScreenSize(context)[0] - surplus) / 2.0F;

        loadImageWithSize(context, imageView, isCircle, picSize, maxWidth);
    }

    /**
     * computeImageSize returns {width, height}. The view is set to center-crop, given that size
     * and a placeholder drawable, so the row has its final size before the real image arrives.
     */
    private int[] loadImageWithSize(Context context, ImageView imageView,
                                    boolean isCircle, String picSize,
                                    float maxWidth) {
        final int[] sizeInts = ImageUrlHelper.computeImageSize(context, isCircle, picSize, maxWidth);
        int width = sizeInts[0];
        int height = sizeInts[1];

        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);// 设置缩放方式
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        if (lp == null) {
            lp = new RelativeLayout.LayoutParams(width, height);//设置图片宽高
        }
        imageView.getLayoutParams().height = height;
        imageView.getLayoutParams().width = width;
        imageView.setLayoutParams(lp);
        imageView.setImageResource(R.drawable.all_noimg);

        return sizeInts;
    }

    /**
     * Returns {widthPixels, heightPixels} of the default display.
     */
    private int[] getScreenSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return new int[]{outMetrics.widthPixels, outMetrics.heightPixels};
    }

    /**
     * Views are found once per inflated row so bindReply only reads fields.
     */
    public class ReplyViewHolder extends BaseViewHolder {

        ImageView avatar;
        TextView nameText;
        TextView dateText;
        TextView quoteText;
        LinearLayout quoteLayout;
        ImageView replyImage;
        TextView contentText;
        TextView floorText;

        LinearLayout footerLayout;
        TextView likeCountText;
        ImageView likeIcon;
        View likeLayout;
        TextView replyTag;
        RelativeLayout contentLayout;
        View itemLayout;
        View divider;

        public ReplyViewHolder(View view) {
            super();

            contentLayout = view.findViewById(R.id.ll_content);
            avatar = view.findViewById(R.id.imgIcon);
            replyImage = view.findViewById(R.id.reply_img);
            nameText = view.findViewById(R.id.textUserNameFrom);
            floorText = view.findViewById(R.id.classdetail_floar);
            dateText = view.findViewById(R.id.textDate);


            likeCountText = view.findViewById(R.id.tv_like);
            likeIcon = view.findViewById(R.id.iv_like);
            contentText = view.findViewById(R.id.textContentFrom);
            quoteText = view.findViewById(R.id.textContentTo);
            likeLayout = view.findViewById(R.id.layout_like);
            itemLayout = view.findViewById(R.id.rel_chatdetail_item);
            divider = view.findViewById(R.id.divider);
        }
    }

}
