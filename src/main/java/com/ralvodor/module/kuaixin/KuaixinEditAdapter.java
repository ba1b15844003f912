/*
 * Renders the editable list of a kuaixin as four kinds of row, chosen from each item's typeInt,
 * and turns taps on those rows into calls on the presenter that KuaixinEditPresenter passes in
 * through setArgs. The data list alternates an add row with a content row (image, video or
 * template), beginning and ending with an add row, so content sits at odd indexes and a move or
 * delete affects a content row together with its neighbour. Adapter positions run one ahead of
 * data indexes: the holders subtract one before calling the presenter, and the presenter adds one
 * back when it notifies the adapter.
 */
package com.ralvodor.module.kuaixin;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.ralvodor.R;
import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.bean.KuaixinEditBean;
import com.ralvodor.multiple.RecyclerViewAdapter;
import com.ralvodor.multiple.RecyclerViewHolder;
import com.ralvodor.util.CheckUtil;
import com.ralvodor.view.dialog.ButtonClickListener;
import com.ralvodor.view.dialog.ConfirmDialog;
import com.ralvodor.view.dialog.DialogConfirmBean;
import com.lantemex.ImageLoaders;

/**
 * 快信编辑Adapter
 */

public class KuaixinEditAdapter extends RecyclerViewAdapter<KuaixinEditBean> {

    public KuaixinEditAdapter(Context context) {
        super(context);
        // The presenter builds items with typeInt 0 for add rows, 1 for images, 2 for videos and 3
        // for templates, which is the order these layouts are registered in.
        addViewType(R.layout.kuaixin_edit_item_addition, AdditionViewHolder.class, true);
        addViewType(R.layout.kuaixin_edit_item_image, BaseEditViewHolder.class);
        addViewType(R.layout.kuaixin_edit_item_video, VideoViewHolder.class);
        addViewType(R.layout.kuaixin_edit_item_template, TemplateViewHolder.class);
    }

    @Override
    public int myGetItemViewType(int position) {
        KuaixinEditBean item = getItem(position);
        if (item == null || item.typeInt < 0) {
            return -1;
        }

        return item.typeInt;
    }

    /**
     * Holder for image rows and base class of the other three holders; it shows the text, the
     * picture and the move and delete controls, and sends their clicks to the presenter.
     */
    private static class BaseEditViewHolder extends RecyclerViewHolder<KuaixinEditBean>
            implements View.OnClickListener {

        RecyclerViewAdapter<KuaixinEditBean> adapter;

        KuaixinEditContract.Presenter presenter;

        public BaseEditViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Keeps the adapter, which bind uses for row counts and onClick uses for hasFewItems, and
         * takes the presenter from the first argument. Without a presenter, every click on this
         * holder or its subclasses is ignored.
         */
        @Override
        public void init(RecyclerViewAdapter<KuaixinEditBean> adapter, Object... args) {
            super.init(adapter, args);
            this.adapter = adapter;
            if (args != null && args[0] instanceof KuaixinEditContract.Presenter) {
                this.presenter = (KuaixinEditContract.Presenter) args[0];
            }
        }

        @Override
        public void bind(int position, KuaixinEditBean item) {

            // The up arrow shows from index 2 and the down arrow only below dataCount - 2, the
            // same bounds that onMoveUp and onMoveDown check. With five items [add, content, add,
            // content, add], the content at 1 gets only a down arrow and the one at 3 gets only an
            // up arrow.
            ImageView imageView = CommonViewHolder.getHolder(itemView)
                    .setText(R.id.tv_input, item.content)
                    .setVisible(R.id.img_up, position > 1)
                    .setVisible(R.id.img_down, position < adapter.getDataCount() - 2)
                    .setOnClickListener(R.id.tv_input, this)
                    .setOnClickListener(R.id.img_up, this)
                    .setOnClickListener(R.id.img_down, this)
                    .setOnClickListener(R.id.img_del, this)
                    .getView(R.id.image);

            ImageLoaders.displayWithDefault(getContext(), item.filePath, imageView);
        }

        @Override
        public void onClick(View view) {
            if (CheckUtil.isRapidClick()) {
                return;
            }

            if (this.presenter == null) {
                return;
            }

            // Converts the adapter position into the data index the presenter works with; it is
            // read at click time, and the delete branch keeps it for the dialog callback.
            final int position = getAdapterPosition() - 1;

            switch (view.getId()) {
                case R.id.tv_input:
                    presenter.onTextEdit(position);
                    break;
                case R.id.img_up:
                    presenter.onMoveUp(position);
                    break;
                case R.id.img_down:
                    presenter.onMoveDown(position);
                    break;
                case R.id.img_del:
                    final DialogConfirmBean dialogBean = new DialogConfirmBean();
                    // With three items or fewer only one content row is left, so the dialog shows
                    // the kuaixin_edit_confirm_delete_last message and its button listener does
                    // nothing, which means that row is never deleted from here. Otherwise onDelete
                    // runs only when the dialog reports button 1.
                    if (((KuaixinEditAdapter) adapter).hasFewItems()) {
                        dialogBean.btnType = 1;
                        dialogBean.mContent = getContext().getString(R.string.kuaixin_edit_confirm_delete_last);
                        dialogBean.mOkText = getContext().getString(R.string.kuaixin_edit_confirm_delete_ok);
                        dialogBean.mOnClickBtn = new ButtonClickListener() {
                            @Override
                            public void onButtonClick(View v, int i) {
                            }
                        };
                    } else {
                        dialogBean.mContent = getContext().getString(R.string.kuaixin_edit_confirm_delete);
                        dialogBean.mOnClickBtn = new ButtonClickListener() {
                            @Override
                            public void onButtonClick(View view, int which) {
                                if (which == 1) {
                                    presenter.onDelete(position);
                                }
                            }
                        };
                    }

                    ConfirmDialog dialog = new ConfirmDialog(getContext(), dialogBean);
                    dialog.show();
                    break;
            }
        }
    }

    /**
     * Binds video rows exactly as image rows; only the layout it is registered with differs.
     */
    private static class VideoViewHolder extends BaseEditViewHolder {

        public VideoViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(int position, KuaixinEditBean item) {
            ImageView imageView = CommonViewHolder.getHolder(itemView)
                    .setText(R.id.tv_input, item.content)
                    .setVisible(R.id.img_up, position > 1)
                    .setVisible(R.id.img_down, position < adapter.getDataCount() - 2)
                    .setOnClickListener(R.id.tv_input, this)
                    .setOnClickListener(R.id.img_up, this)
                    .setOnClickListener(R.id.img_down, this)
                    .setOnClickListener(R.id.img_del, this)
                    .getView(R.id.image);

            ImageLoaders.displayWithDefault(getContext(), item.filePath, imageView);
        }
    }

    /**
     * Add row: a plus button that, once its item is selected, gives way to a panel offering
     * activity, image and video. Its clicks skip the rapid-click check.
     */
    private static class AdditionViewHolder extends BaseEditViewHolder {

        public AdditionViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(int position, KuaixinEditBean item) {
            CommonViewHolder.getHolder(itemView)
                    .setOnClickListener(R.id.btn_add, this)
                    .setOnClickListener(R.id.tv_activity, this)
                    .setOnClickListener(R.id.tv_image, this)
                    .setOnClickListener(R.id.tv_video, this);

            // onAddClick selects the item and the other three choices deselect it, so the panel
            // opens from the plus and closes again after a choice.
            setAddPanelVisible(!item.isSelected);
        }

        @Override
        public void onClick(View view) {
            if (presenter == null) {
                return;
            }

            int position = getAdapterPosition() - 1;
            switch (view.getId()) {
                case R.id.btn_add:
                    presenter.onAddClick(position);
                    break;
                case R.id.tv_activity:
                    presenter.onActivityClick(position);
                    break;
                case R.id.tv_image:
                    presenter.onImageClick(position);
                    break;
                case R.id.tv_video:
                    presenter.onVideoClick(position);
                    break;
            }
        }

        private void setAddPanelVisible(boolean addVisible) {
            // 显示加号按钮或加号面板
            CommonViewHolder.getHolder(itemView)
                    .setVisible(R.id.rel_add, addVisible)
                    .setVisible(R.id.rel_button, !addVisible);
        }
    }

    /**
     * Template row: shows the template picture from item.src with move and delete controls but no
     * text field.
     */
    private static class TemplateViewHolder extends BaseEditViewHolder {

        public TemplateViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(int position, KuaixinEditBean item) {
            CommonViewHolder.getHolder(itemView)
                    .setVisible(R.id.img_up, position > 1)
                    .setVisible(R.id.img_down, position < adapter.getDataCount() - 2)
                    .setOnClickListener(R.id.img_up, this)
                    .setOnClickListener(R.id.img_down, this)
                    .setOnClickListener(R.id.img_del, this)
                    .setImageUrl(R.id.image, item.src);
        }
    }

    /**
     * True for three items or fewer, which in the alternating layout means at most one content
     * row.
     */
    private boolean hasFewItems() {
        return getDataCount() <= 3;
    }

    /**
     * Actions the holders trigger; every position here is a data index, one less than the adapter
     * position.
     */
    public interface ItemActionListener {

        void onAddClick(int position);

        void onActivityClick(int position);

        void onImageClick(int position);

        void onVideoClick(int position);

        void onMoveUp(int position);

        void onMoveDown(int position);

        void onTextEdit(int position);

        /**
         * 删除当前分区和下面的图文分区
         *
         * @param position 要删除items的位置
         */
        void onDelete(int position);
    }
}
