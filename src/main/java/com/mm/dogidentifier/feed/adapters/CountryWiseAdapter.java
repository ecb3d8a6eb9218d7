/*
 * Lists country names, each with a picture from the app assets and a count of that country's posts
 * that arrives asynchronously from PostManager. A tap hands the row index, the posts fetched for
 * that row so far and the country name to the IClick callback. The fetch is started from
 * onBindViewHolder, so every bind issues a new request. The holder's visible country name is then
 * used to tell whether a late result still belongs to that holder.
 */
package com.mm.dogidentifier.feed.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mm.dogidentifier.R;
import com.mm.dogidentifier.feed.models.Post;
import com.mm.dogidentifier.feed.repositories.managers.PostManager;

import java.util.ArrayList;
import java.util.List;

public class CountryWiseAdapter extends RecyclerView.Adapter<CountryWiseAdapter.ViewHolder> {
    class ViewHolder extends RecyclerView.ViewHolder{
        TextView countryNameTextView;
        ImageView countryImageView;
        TextView numberOfInsectTextView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            countryNameTextView=itemView.findViewById(R.id.countryNameTextView);
            countryImageView=itemView.findViewById(R.id.countryImageView);
            numberOfInsectTextView=itemView.findViewById(R.id.numberOfInsectsTextView);
        }
    }
    private Context context;
    private List<String> countries;
    private PostManager postManager;
    IClick iClick;

    public CountryWiseAdapter(Context context, List<String> countries, IClick iClick) {
        this.context = context;
        this.countries = countries;
        this.postManager = PostManager.getInstance(context);
        this.iClick=iClick;
    }

    @NonNull
    @Override
    public CountryWiseAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.country_item_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CountryWiseAdapter.ViewHolder holder, int position) {
        // A one-element array lets the lambdas below share and replace the post list, since a
        // captured local must be effectively final. It starts empty, so a tap before the fetch
        // returns passes an empty list.
        final List<Post>[] posts = new List[]{new ArrayList<>()};
        holder.countryNameTextView.setText(countries.get(position));
        // The asset name is the country lowercased with spaces turned into underscores, e.g.
        // "United States" becomes countries/united_states.webp.
        Glide.with(context)
                .load("file:///android_asset/countries/" + countries.get(position).toLowerCase().replace(" ", "_") + ".webp")
                .into(holder.countryImageView);
        // The callback may arrive after this holder is rebound to another row; the count is written
        // only while the holder still shows this country.
        postManager.getPostsListByCountry(countryPosts->{
                if (countries.get(position).equals(holder.countryNameTextView.getText().toString()))
                    holder.numberOfInsectTextView.setText(countryPosts.size()+" "+ context.getString(R.string.dogs_found));
                // The fetched list is stored even when the label is not updated, so the click
                // listener from this bind sees the latest result.
                posts[0] =countryPosts;},countries.get(position));
        holder.itemView.setOnClickListener(v->{
            // posts[0] is read at tap time, not at bind time, so it holds whatever the fetch has
            // delivered by then.
            iClick.onClick(position,posts[0],countries.get(position));
        });
    }

    @Override
    public int getItemCount() {
        return countries.size();
    }
    public interface IClick{
        void onClick( int index,List<Post> posts,String country);
    }
}
