/*
 * Shows saved history entries as cards with the label, the image stored at the entry's URI, a tap
 * that opens ResultDescriptionActivity with the entry's data, and a delete control. The list is
 * swapped only through setHistoryList, which also rebinds every row. A delete goes to
 * HistoryRepository and leaves the list held here unchanged until a new list is set.
 */
package com.mm.dogidentifier.adapters;

import android.content.Intent;
import android.graphics.Bitmap;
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
import com.mm.dogidentifier.database.entities.History;
import com.mm.dogidentifier.repositories.HistoryRepository;
import com.mm.dogidentifier.ui.ResultDescriptionActivity;
import com.mm.dogidentifier.utils.ParcelableResult;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HistoryAdapterWithOutAds extends RecyclerView.Adapter<HistoryAdapterWithOutAds.ViewHolder> {

    private List<History> histories = new ArrayList<>();
    private HistoryRepository historyRepository;
    private Bitmap bitmap;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.observation_card, parent, false);
        // A new repository is made for every created holder. Delete clicks read this field when
        // tapped, so they use whichever repository was created last.
        historyRepository = new HistoryRepository(App.getInstance());
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        History history = histories.get(position);
        holder.label.setText(history.getLabel());
        holder.specie.setText("");

        // The stored URI string is wrapped in a File and its path is handed to Glide, so it is
        // loaded as a local file path. A failed load shows the placeholder.
        Glide.with(App.getInstance()).load(new File(history.getUri()).getPath()).apply(new RequestOptions()
                .placeholder(R.drawable.image_placeholder )
                .error(R.drawable.image_placeholder )
                .centerCrop()
                .fitCenter() ).into(holder.mainImageView);

        holder.mainImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(), ResultDescriptionActivity.class);
                // The entry's own image URL list goes to the description screen; the second field
                // is left empty.
                intent.putExtra("parcelableResult",new ParcelableResult(history.getLabel(), "", history.getValue(), history.getAllImageUrl()));
                // NEW_TASK is required because the activity is started from the application
                // context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                App.getInstance().startActivity(intent);
            }
        });

        holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row stays visible until setHistoryList delivers a list without this entry.
                historyRepository.delete(history);
                Toast.makeText(App.getInstance(), App.getInstance().getString(R.string.deleted), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Keeps the given list object rather than a copy, and notifyDataSetChanged rebinds all rows.
     */
    public void setHistoryList(List<History> histories){
        this.histories = histories;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return histories.size();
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
