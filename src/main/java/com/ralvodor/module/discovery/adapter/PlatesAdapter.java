/*
 * Shows community plates as a list of image-and-name cells and reports a tapped plate to an
 * OnPlateClickListener. getView inflates each cell once, stores a PlateViewHolder in its tag, and
 * makes that holder the cell's click listener. The holder keeps the position it was last bound to,
 * and onClick looks the plate up in the shared list by that position.
 */
package com.ralvodor.module.discovery.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.adapter2.EventBaseAdapter;
import com.ralvodor.bean.CommunityHomeBean;
import com.ralvodor.sharelibrary.view.RoundedCornerImageView;
import com.lantemex.ImageLoaders;

import java.util.List;

public class PlatesAdapter extends EventBaseAdapter {

    /**
     * Must be non-null, since getCount and getItem call it directly.
     */
    private List<CommunityHomeBean.PlatesBean> plates;
    private Context context;
    private OnPlateClickListener listener;

    public PlatesAdapter(Context context, List<CommunityHomeBean.PlatesBean> plates, OnPlateClickListener listener ){
        this.context = context;
        this.plates = plates;
        this.listener = listener;
    }


    @Override
    public int getCount() {
        return plates.size();
    }

    @Override
    public Object getItem(int position) {
        return plates.get( position );
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PlateViewHolder holder = null;
        if( convertView == null){
            holder = new PlateViewHolder();
            // Inflated with no parent, so the root's layout params from the XML are not applied.
            convertView = View.inflate(context, R.layout.layout_discovery_plate,null);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_plate);
            holder.plateImage = (RoundedCornerImageView) convertView.findViewById(R.id.img_plate);
            holder.itemContainer = convertView.findViewById(R.id.ly_plate);
            holder.itemContainer.setOnClickListener( holder );
            convertView.setTag( holder );
        }else{
            holder = (PlateViewHolder) convertView.getTag();
        }

        if(position == parent.getChildCount()){
            CommunityHomeBean.PlatesBean plate = plates.get( position );
            ImageLoaders.displayImage( context , plate.photo, (ImageView) holder.plateImage );
            holder.titleView.setText(plate.name);
            holder.position = position;
        }
        return convertView;
    }


    private class PlateViewHolder implements View.OnClickListener{
        private RoundedCornerImageView plateImage;
        private TextView titleView;
        private View itemContainer;
        int position; //表示当前位置

        @Override
        public void onClick(View view ) {
            switch( view.getId() ){
                case R.id.ly_plate:
                    // The lookup uses the stored position, so a tap reports whatever plate sits at
                    // that index in the list at the time of the tap.
                    CommunityHomeBean.PlatesBean platesBean = plates.get( position );
                    if( listener != null){
                        listener.onPlateClick(context, platesBean );
                    }
                    break;
            }
        }
    }

    /**
     * Callback for plate taps, receiving the adapter's context and the tapped plate.
     */
    public interface OnPlateClickListener{

        public void onPlateClick(Context context, CommunityHomeBean.PlatesBean platesBean );

    }
}
