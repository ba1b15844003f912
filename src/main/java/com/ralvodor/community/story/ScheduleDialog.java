/*
 * Shows five schedule choices in a full-screen dialog that slides in with a bottom-menu window
 * animation. A check icon marks the row whose text matches the tip text ScheduleTimer reports, and
 * the picked string goes to an OnPickListener. The constructor inflates the layout and binds the
 * adapter, and show() must run before any row or cancel click can hide a dialog. Tapping a row
 * hides the dialog first and then hands its text to the listener.
 */
package com.ralvodor.community.story;

import android.app.AlertDialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.community.R;
import com.ralvodor.util.CheckUtil;
import com.ralvodor.util.DialogUtil;
import com.ralvodor.view.CustomListView;

import java.util.Arrays;
import java.util.List;

import mvp.base.holder.BaseViewHolder;

public class ScheduleDialog extends BaseViewHolder implements View.OnClickListener {

    private CustomListView listView;
    private TextView cancelView;
    private AlertDialog dialog;
    private OnPickListener pickListener;

    public ScheduleDialog(Context context){
        super(View.inflate(context, R.layout.bm_community_story_scheduler, null));
        listView = (CustomListView) findView(R.id.listView);
        cancelView = (TextView) findView(R.id.tv_cancel);
        // These five strings are both the visible rows and the values passed back on pick. The
        // first one is also what ScheduleTimer.getTipText returns when no tip is stored, so with
        // nothing picked the first row shows as chosen.
        List<String> tipList = Arrays.asList(context.getString(R.string.bm_community_story_scheduler1),context.getString(R.string.bm_community_story_scheduler2),
                context.getString(R.string.bm_community_story_scheduler3),
                context.getString(R.string.bm_community_story_scheduler4),context.getString(R.string.bm_community_story_scheduler5));

        ScheduleAdapter adapter = new ScheduleAdapter(context,tipList);
        listView.setAdapter(adapter);
        cancelView.setOnClickListener(this);
    }

    public void setPickListener(OnPickListener listener){
        this.pickListener = listener;
    }

    public void show(){
        // Each call builds a new dialog from itemView and overwrites the stored reference, so
        // cancel and row clicks act on the latest one.
        dialog = DialogUtil.createFullScreenAlertDialog(getContext(),itemView);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setWindowAnimations(R.style.dialog_bottom_menu_animstyle);
        }
    }

    @Override
    public void onClick(View view) {
        // dialog is assigned only in show(), so a cancel click before show() passes null to
        // hideDialog.
        if(view.getId()==R.id.tv_cancel){
            DialogUtil.hideDialog(dialog);
        }
    }

    /**
     * Resource id 0 is passed to the superclass because getView inflates its own row layout.
     */
    private class ScheduleAdapter extends ArrayAdapter<String> implements View.OnClickListener{

        public ScheduleAdapter(@NonNull Context context, List<String> dataList) {
            super(context, 0, dataList);
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            if(convertView==null){
                convertView = View.inflate(getContext(),R.layout.bm_community_story_scheduler_item,null);
            }
            // The chosen value is read from the singleton each time a row binds, so rows reflect
            // the timer's tip text at bind time.
            String chose = ScheduleTimer.getInstance().getTipText(getContext());
            String tip = getItem(position);
            CommonViewHolder.getHolder(convertView).setText(R.id.text,tip)
                    .setVisible(R.id.icon, CheckUtil.isEqual(chose,tip))
                    .setTag(R.id.container,tip)
                    .setOnClickListener(R.id.container,this)
            ;
            return convertView;
        }

        @Override
        public void onClick(View view) {
            int id = view.getId();
            if(id==R.id.container){
                // The dialog is hidden before the listener runs, so the callback sees it already
                // dismissed.
                DialogUtil.hideDialog(dialog);
                String tip = (String)view.getTag();
                if(pickListener!=null){
                    pickListener.onPicked(tip);
                }
            }
        }
    }

    public interface OnPickListener{
        void onPicked(String tip);
    }
}
