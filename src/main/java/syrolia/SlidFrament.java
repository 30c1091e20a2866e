/*
 * Hosts one ImageView handed in from outside, placed into the ll_slid container of frament_slid.
 * The image must be set with setImagetView before onCreateView runs, because onCreateView adds it
 * straight away.
 */
package syrolia;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.milera.m6wmr.R;

/**
 * Des :滑动的图片集合
 */

public class SlidFrament extends Fragment {
    private ImageView imageView;
    /**
     * Fills ll_slid, with weight 1.
     */
    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);

    public void setImagetView(ImageView imagetView) {
        imageView=imagetView;
    }

    Context context;
    View view;
    private LinearLayout ll_slid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        // Inflated with a null root, so the layout's own root params are ignored.
        view = inflater.inflate(R.layout.frament_slid, null);
        ll_slid = (LinearLayout) view.findViewById(R.id.ll_slid);
        // A view made again (paged away and back) takes the image from the old one's holder.
        addview(imageView);

        return view;
    }

    /**
     * 填充图片
     */
    public void addview(ImageView imageview){
        // A view can have only one parent and addView throws IllegalStateException otherwise, so
        // the image is first detached from whatever layout still holds it.
        if (imageview.getParent() != null) {
            ((ViewGroup) imageview.getParent()).removeView(imageview);
        }
        ll_slid.addView(imageview, lp);
    }



}
