/*
 * Pager adapter that shows one full-size image per page from a list of drawable resource ids. Each
 * page's layout is inflated and added to the container in instantiateItem. The page view itself is
 * returned as the key that isViewFromObject compares against and that destroyItem removes.
 */
package com.soltelio.spiiky.Controllers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.soltelio.spiiky.R;

import java.util.ArrayList;

public class ImgsBigResAdapter extends PagerAdapter {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private ArrayList<Integer> images;

    public ImgsBigResAdapter(Context context,ArrayList<Integer> images){
        this.mContext=context;
        this.images=images;
       mLayoutInflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The list must be non-null; its size is the page count.
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view==object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView=mLayoutInflater.inflate(R.layout.gallery_img_big,container,false);
        ImageView imageView =itemView.findViewById(R.id.gallery_item_imgView);

        // Each entry is a drawable resource id, applied directly to the page's ImageView.
        imageView.setImageResource(images.get(position));
        container.addView(itemView);
        return itemView;
        
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object){
        container.removeView((RelativeLayout)object);
    }
}
