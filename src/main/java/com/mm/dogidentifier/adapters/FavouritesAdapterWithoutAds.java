/*
 * Shows saved favourites as cards with the label, a bundled breed image, a tap that opens
 * ResultDescriptionActivity, and a delete control. The list arrives only through
 * setFavouritesList, which replaces it and rebinds every row. A delete goes to FavouriteRepository
 * and does not touch the list held here. The application context and repository are created in
 * onCreateViewHolder, so they exist before any bind uses them.
 */
package com.mm.dogidentifier.adapters;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mm.dogidentifier.App;
import com.mm.dogidentifier.R;
import com.mm.dogidentifier.database.entities.Favourite;
import com.mm.dogidentifier.repositories.FavouriteRepository;
import com.mm.dogidentifier.ui.ResultDescriptionActivity;
import com.mm.dogidentifier.utils.ParcelableResult;

import java.util.ArrayList;
import java.util.List;

public class FavouritesAdapterWithoutAds extends RecyclerView.Adapter<FavouritesAdapterWithoutAds.ViewHolder> {

    private List<Favourite> favouriteList = new ArrayList<>();
    /**
     * Set again on each onCreateViewHolder, together with a new FavouriteRepository, and read by
     * the click listeners made in onBindViewHolder.
     */
    App context;
    /**
     * Nothing here adds to it, so the opened screen receives an empty image list.
     */
    List<String> allImages = new ArrayList<>();
    private FavouriteRepository favouriteRepository;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.observation_card, parent, false);
        context = App.getInstance();
        favouriteRepository = new FavouriteRepository(context);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Favourite favourite = favouriteList.get(position);
        holder.label.setText(favourite.getLabel());

        holder.specie.setText("");
        // "Border Collie" becomes images/border_collie.webp under the app's assets; a missing file
        // shows the placeholder.
        String imageUrl = favourite.getLabel().replace("-", "_").replace(" ", "_").toLowerCase();
        Glide.with(App.getInstance()).load("file:///android_asset/images/" + imageUrl + ".webp" ).apply(new RequestOptions()
                .placeholder(R.drawable.image_placeholder )
                .error(R.drawable.image_placeholder )
                .centerCrop()
                .fitCenter() ).into(holder.mainImageView);

        holder.mainImageView.setOnClickListener(view -> {
            Intent intent = new Intent(view.getContext(), ResultDescriptionActivity.class);
            intent.putExtra("parcelableResult", new ParcelableResult(favourite.getLabel(), "", favourite.getValue(), allImages));
            // NEW_TASK is required because the activity is started from the application context,
            // not from an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        });

        holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row stays on screen until setFavouritesList delivers a list without this
                // entry.
                favouriteRepository.delete(favourite);
                Toast.makeText(context, context.getString(R.string.deleted), Toast.LENGTH_SHORT).show();
            }
        });


    }

    /**
     * Keeps the given list object itself and rebinds every row.
     */
    public void setFavouritesList(List<Favourite> favouriteList){
        this.favouriteList = favouriteList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return favouriteList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        private TextView label;
        private TextView specie;
        private ConstraintLayout deleteLayout;
        private ImageView favouriteImageView;
        private ImageView mainImageView;

        ViewHolder(View view){
            super(view);
            label = view.findViewById(R.id.textView_itemObervations_category);
            specie = view.findViewById(R.id.textView_itemObervations_subCategory);
            deleteLayout = view.findViewById(R.id.constraintLayout_itemObservations_delete);
            mainImageView = view.findViewById(R.id.imageView_itemObservation_background);
        }
    }

}
