/*
 * Shows a ranked list of match results. Each row has a shortened label, a percentage built from
 * the result's score string, a bundled breed image and a favourite toggle backed by
 * FavouriteRepository. The list holds plain Object entries so native ad objects can sit among
 * Result items. getItemViewType tells them apart by type, and onBindViewHolder fills only the
 * non-ad rows, casting them to Result. Row taps go to the ItemClickListener given to
 * setOnItemClickListener, which must be set before any row is tapped.
 */
package com.mm.dogidentifier.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.mm.dogidentifier.R;
import com.mm.dogidentifier.database.entities.Favourite;
import com.mm.dogidentifier.database.entities.Result;
import com.mm.dogidentifier.interfaces.ItemClickListener;
import com.mm.dogidentifier.repositories.FavouriteRepository;
import com.mm.dogidentifier.utils.Utils;

import java.util.List;

public class BestMatchesResultAdapter extends RecyclerView.Adapter <RecyclerView.ViewHolder>{

    /**
     * Mixed list of Result and UnifiedNativeAd entries. It is the caller's list object, so the
     * caller's later changes show after a notify call.
     */
    private List<Object> bestMatchesResultList;
    private Context context;
    private ItemClickListener itemClickListener;
    private FavouriteRepository favouriteRepository;
    /**
     * Scratch value that each bind overwrites with that row's shortened label.
     */
    String label;
    private final static int UNIFIED_NATIVE_AD_VIEW_TYPE = 1;
    private final static int BESTMATCH_ITEM_VIEW_TYPE = 0;


    public BestMatchesResultAdapter(FavouriteRepository favouriteRepository, Context context, List<Object> bestMatchesResultList) {
        this.favouriteRepository = favouriteRepository;
        this.context = context;
        this.bestMatchesResultList = bestMatchesResultList;
    }

    public void setOnItemClickListener(ItemClickListener listener){
        itemClickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        if (bestMatchesResultList.get(position) instanceof UnifiedNativeAd) return UNIFIED_NATIVE_AD_VIEW_TYPE;
        else return BESTMATCH_ITEM_VIEW_TYPE;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_resultslist, parent, false);
        return new BestMatchesItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        // Native ad rows are not bound here
        if(viewType != UNIFIED_NATIVE_AD_VIEW_TYPE){
            BestMatchesItemViewHolder bestMatchesItemViewHolder = (BestMatchesItemViewHolder)holder;
            Result result = (Result) bestMatchesResultList.get(position);

            // Labels longer than 16 characters are cut to 14 and given "..", so the shown text is
            // at most 16 characters. A 20-character label becomes its first 14 characters plus
            // "..", and a label of exactly 16 stays whole.
            label = result.getLabel();
            if(label.length() > 16)
            {   label = label.substring(0,14);
                label = label.concat("..");
            }else{
                label = result.getLabel();
            }

            bestMatchesItemViewHolder.specieTextView.setText(label);

            // After Utils.replaceNonstandardDigits, the Arabic decimal separator and any comma
            // become '.', since Float.valueOf only parses '.'. For example "0,873" becomes 0.873,
            // then (int)(0.873 * 100) gives 87, truncated rather than rounded.
            String value = Utils.replaceNonstandardDigits(result.getValue());
            value = value.replace("٫", ".");
            value = value.replace(",", ".");
            float score = Float.valueOf(value);
            int percentage = (int)(score * 100);
            bestMatchesItemViewHolder.percentageValueTextView.setText(percentage + context.getString(R.string.percent_match));

            // The asset name comes from the full, unshortened label, with hyphens and spaces
            // turned into underscores and the result lowercased. "Border Collie" loads
            // images/border_collie.webp, and a missing file falls back to the placeholder.
            String imageUrl = result.getLabel().replace("-", "_").replace(" ", "_").toLowerCase();
            Glide.with(context).load("file:///android_asset/images/" + imageUrl + ".webp" ).apply(new RequestOptions()
                    .placeholder(R.drawable.image_placeholder)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .skipMemoryCache(false)
                    .error(R.drawable.image_placeholder)
                    .centerCrop() ).into(bestMatchesItemViewHolder.imageView);



            // The icon is set on both branches because a recycled holder keeps the icon of the row
            // it showed before.
            if (favouriteRepository.getFavourite(result.getLabel()))
            {
                bestMatchesItemViewHolder.addToFavouriteImageView.setImageResource(R.drawable.favourite_icon_brown);
            }
            else
            {
                bestMatchesItemViewHolder.addToFavouriteImageView.setImageResource(R.drawable.favourite_icon_grey);
            }
            // A tap inserts a Favourite built from this result's label, value and link.
            // notifyDataSetChanged then rebinds all rows, so each icon is read again from the
            // repository.
            bestMatchesItemViewHolder.addToFavouriteImageView.setOnClickListener(view -> {
                bestMatchesItemViewHolder.addToFavouriteImageView.setImageResource(R.drawable.favourite_icon_brown);
                Favourite favourite = new Favourite(result.getLabel(), result.getValue(), result.getLink());
                favouriteRepository.insert(favourite);
                Toast.makeText(context, "Added to Favourites", Toast.LENGTH_SHORT).show();
                notifyDataSetChanged();
            });

        }
    }

    @Override
    public int getItemCount() {
        return bestMatchesResultList.size();
    }

    public class BestMatchesItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        private TextView specieTextView;
        private TextView percentageValueTextView;
        private TextView familyTextView;
        private ImageView addToFavouriteImageView;
        private ImageView imageView;

        BestMatchesItemViewHolder(View itemView)
        {
            super(itemView);
            specieTextView = itemView.findViewById(R.id.textView_resultItem_title);
            percentageValueTextView = itemView.findViewById(R.id.textView_resultItem_percentMatch);
            imageView = itemView.findViewById(R.id.breedImage);
            addToFavouriteImageView = itemView.findViewById(R.id.imageButton_resultItem_favourite);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition gives the row's current adapter position, which can
                    // differ from the position it was bound at.
                    itemClickListener.onClick(v, getAdapterPosition(), false);
                }
            });
        }

        /**
         * Interface method; the constructor instead attaches an anonymous listener to itemView
         * that makes the same call.
         */
        @Override
        public void onClick(View v) {
            itemClickListener.onClick(v,getAdapterPosition(),false);
        }
    }

}
