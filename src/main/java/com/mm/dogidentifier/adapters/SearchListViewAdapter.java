/*
 * Backs a ListView of breeds showing name, type, origin, a bundled image and a favourite icon, and
 * filters them by name. breedList is the shown list and is the same object the caller passed in.
 * arraylist is a copy of its contents taken at construction. filter treats that copy as the full
 * set, clearing breedList and refilling it with the matches. Row taps open
 * ResultDescriptionActivity for the breed, and the icon adds it to FavouriteRepository.
 */
package com.mm.dogidentifier.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mm.dogidentifier.App;
import com.mm.dogidentifier.R;
import com.mm.dogidentifier.database.entities.Breed;
import com.mm.dogidentifier.database.entities.Favourite;
import com.mm.dogidentifier.repositories.FavouriteRepository;
import com.mm.dogidentifier.ui.ResultDescriptionActivity;
import com.mm.dogidentifier.utils.ParcelableResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SearchListViewAdapter extends BaseAdapter
{
    Context mContext;
    LayoutInflater inflater;
    private List<Breed> breedList = null;
    /**
     * Snapshot of all breeds taken at construction. Later changes to the caller's list do not
     * reach it, and filter only reads it.
     */
    private ArrayList<Breed> arraylist;
    FavouriteRepository favouriteRepository;

    public SearchListViewAdapter(Context context, List<Breed> breedList)
    {
        mContext = context;
        this.breedList = breedList;
        inflater = LayoutInflater.from(mContext);
        this.arraylist = new ArrayList<>();
        arraylist.addAll(breedList);
        favouriteRepository = new FavouriteRepository(App.getInstance());
    }

    @Override
    public int getCount() {
        return breedList.size();
    }

    @Override
    public Object getItem(int position) {
        return breedList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {

        // A recycled row is reused as is; every field it shows is set again below for the current
        // breed.
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.searchlistview_item, null);
        }

        TextView breedName = convertView.findViewById(R.id.breedName);
        TextView breedType = convertView.findViewById(R.id.breedType);
        TextView breedOrigin = convertView.findViewById(R.id.breedOrigin);
        ImageView addToFavouriteImageView = convertView.findViewById(R.id.addToFavouriteImageView);
        ImageView breedImage = convertView.findViewById(R.id.breedImage);

        // "Border Collie" becomes images/border_collie.webp under the app's assets; a missing file
        // shows the placeholder.
        String imageUrl = "file:///android_asset/images/" + breedList.get(position).getBreedName().replace("-", "_").replace(" ", "_").toLowerCase() + ".webp";
        Glide.with(mContext).load(imageUrl ).apply(new RequestOptions()
                .placeholder(R.drawable.image_placeholder )
                .error(R.drawable.image_placeholder )
                .centerCrop()
                .fitCenter() ).into(breedImage);

        // Both branches set the icon, since a recycled row keeps the icon of the breed it showed
        // before.
        if (favouriteRepository.getFavourite(breedList.get(position).getBreedName()))
        {
            addToFavouriteImageView.setImageResource(R.drawable.favourite_icon_brown);
        }
        else
        {
            addToFavouriteImageView.setImageResource(R.drawable.favourite_icon_grey);
        }

        String breedNameShown = breedList.get(position).getBreedName();
        // Names longer than 22 characters are cut to 18 and given "...", making 21 characters in
        // all. Names of 19 to 22 characters are shown whole.
        if (breedNameShown.length() > 22)
        {
            breedNameShown = breedNameShown.substring(0,18);
            breedNameShown = breedNameShown + "...";
        }
        else
        {
            breedNameShown = breedList.get(position).getBreedName();
        }

        breedName.setText(breedNameShown);
        breedType.setText(breedList.get(position).getType());
        breedOrigin.setText(breedList.get(position).getOrigin());

        addToFavouriteImageView.setOnClickListener(view -> {
            // Only the breed name is stored; value and link are empty strings.
            Favourite favourite = new Favourite(breedList.get(position).getBreedName(), "", "");
            favouriteRepository.insert(favourite);
            addToFavouriteImageView.setImageResource(R.drawable.favourite_icon_brown);
            // Rebinding all rows reads each icon again from the repository.
            notifyDataSetChanged();
        });
        convertView.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, ResultDescriptionActivity.class);
            // The description screen gets just the breed name, with empty strings and an empty
            // image list.
            intent.putExtra("parcelableResult", new ParcelableResult(breedList.get(position).getBreedName(), "", "", new ArrayList<>()));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            App.getInstance().startActivity(intent);
        });
        return convertView;
    }

    public void filter(String charText)
    {
        // Matching is a case-insensitive substring test in the default locale: "bull" keeps both
        // "Bulldog" and "Pit Bull". An empty query restores every breed in snapshot order.
        charText = charText.toLowerCase(Locale.getDefault());
        // Also clears the caller's list, since breedList is that same object.
        breedList.clear();
        if (charText.length() == 0)
        {
            breedList.addAll(arraylist);
        }
        else
        {
            for (Breed breed : arraylist)
            {
                if (breed.getBreedName().toLowerCase(Locale.getDefault()).contains(charText))
                {
                    breedList.add(breed);
                }
            }
        }
        notifyDataSetChanged();
    }

}
