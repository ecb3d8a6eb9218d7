package com.mm.dogidentifier.feed.adapters;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.mm.dogidentifier.feed.models.Post;

import java.util.ArrayList;
import java.util.List;

/**
 * The base of the post lists: the rows, each a Post whose item type is its view type, and the
 * position of the post the user last opened.
 */
public abstract class BasePostsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected List<Post> postList = new ArrayList<>();
    protected Activity activity;
    /**
     * NO_POSITION (-1) means no post is open.
     */
    protected int selectedPostPosition = RecyclerView.NO_POSITION;

    public BasePostsAdapter(Activity activity) {
        this.activity = activity;
    }

    protected void cleanSelectedPostInformation() {
        selectedPostPosition = RecyclerView.NO_POSITION;
    }

    @Override
    public int getItemCount() {
        return postList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each post's type code is its view type, so subclasses create holders by these codes.
        return postList.get(position).getItemType().getTypeCode();
    }

    protected Post getItemByPosition(int position) {
        return postList.get(position);
    }
}
