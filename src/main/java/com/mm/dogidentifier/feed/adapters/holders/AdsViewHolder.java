/*
 * Shows a native ad inside a list row. The row's FrameLayout is located once in the constructor.
 * Each bind asks the shared AdsManager to load a native ad into that frame, using the activity's
 * inflater and the media ad layout.
 */
package com.mm.dogidentifier.feed.adapters.holders;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.mm.dogidentifier.R;
import com.mm.dogidentifier.feed.models.Post;
import com.mm.dogidentifier.managers.AdsManager;

public class AdsViewHolder extends RecyclerView.ViewHolder{
    public static final String TAG = AdsViewHolder.class.getSimpleName();

    FrameLayout layout;



    public AdsViewHolder(View itemView) {
        super(itemView);
        Log.d(TAG, "bindData-> AdsViewHolder Constructor  TAG " + this);
        layout = itemView.findViewById(R.id.add_root);

    }

    public void bindData(Activity activity,Post post){
        Log.d(TAG, "bindData-> AdsViewHolder ->Post :"+post);
        Log.d(TAG, "bindData-> AdsViewHolder " + this + " TAG " +  layout.getTag() );
        // The post passed in is only logged; the ad shown depends only on AdsManager, not on the
        // post.
        AdsManager.getInstance().loadNative(layout, activity.getLayoutInflater(), R.layout.native_ad_layout_media);
    }

}
