/*
 * Shows a grid of images loaded from URLs. Each cell has a progress indicator that is hidden once
 * Glide finishes, whether the load succeeds or fails. Tapping an image opens a shared popup Dialog
 * that shows it large, with a save button that starts a DownloadImageAsyncTask for that URL.
 * AdsManager is asked for an interstitial when the adapter is built and again on each popup
 * dismissal, both times only when a context was given.
 */
package com.mm.dogidentifier.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.mm.dogidentifier.App;
import com.mm.dogidentifier.R;
import com.mm.dogidentifier.managers.AdsManager;
import com.mm.dogidentifier.utils.DownloadImageAsyncTask;

import java.io.File;
import java.util.List;
import java.util.Objects;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.viewHolder> {

    /**
     * Null skips the interstitial at construction, but inflation, Dialog creation and the Glide
     * loads all use this context, so showing rows needs it non-null.
     */
    private Context mContext;
    private List<String> imageUrlList;
    /**
     * One dialog for the whole adapter, replaced by a new Dialog on each onCreateViewHolder. The
     * popup always uses the latest one.
     */
    private Dialog popDialog;
    Activity activity;

    public GalleryAdapter(Activity activity, Context context, List<String> List) {
        this.mContext = context;
        this.imageUrlList = List;
        this.activity = activity;
        if(mContext!=null) {
            AdsManager.getInstance().showInterstitial(activity);
        }
    }

    @Override
    public viewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.grid_image_item, parent, false);
        popDialog = new Dialog(mContext);
        return new viewHolder(view);
    }

    @Override
    public void onBindViewHolder(final viewHolder viewHolder, final int position) {
        Glide.with(mContext)
                .load(imageUrlList.get(position))
                .apply(new RequestOptions()
                        .placeholder(R.drawable.image_placeholder)
                        .error(R.drawable.image_placeholder)
                        .centerCrop()
                        .fitCenter())
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        viewHolder.progressbar.setVisibility(View.INVISIBLE);
                        // Returning false lets Glide go on and put the error placeholder into the
                        // ImageView.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        viewHolder.progressbar.setVisibility(View.INVISIBLE);
                        // Returning false lets Glide set the loaded image as usual.
                        return false;
                    }
                })
                .into(viewHolder.imageView);
        // The position captured at bind time picks the URL shown in the popup.
        viewHolder.imageView.setOnClickListener(view -> showPopUpDialog(imageUrlList.get(position)));
    }

    @Override
    public int getItemCount() {
        if (imageUrlList != null) {
            return imageUrlList.size();
        } else
            return 0;
    }


    class viewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        View progressbar;

        viewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.grid_item_image);
            progressbar = itemView.findViewById(R.id.progress_circular);
        }
    }

    private void showPopUpDialog(String imageUrlInPopUp) {
        // Runs on every tap and replaces the previous content, so the views looked up below are
        // fresh each time.
        popDialog.setContentView(R.layout.custome_image_dialog);
        Objects.requireNonNull(popDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ImageView imageview = popDialog.findViewById(R.id.popUpImageView);
        Button saveButtonImage = popDialog.findViewById(R.id.saveImageButton);
        // Each call replaces the earlier dismiss listener, so one interstitial request is made per
        // dismissal.
        popDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mContext != null) {
                    AdsManager.getInstance().showInterstitial(activity);
                }
            }
        });

        Glide.with(mContext)
                .load(imageUrlInPopUp)
                .apply(new RequestOptions()
                        .placeholder(R.drawable.image_placeholder_bigsize)
                        .error(R.drawable.image_placeholder_bigsize)
                        .fitCenter())
                .into(imageview);
        saveButtonImage.setOnClickListener(view -> {
            Toast.makeText(mContext, "Downloading", Toast.LENGTH_SHORT).show();
            // The download is started with the popup's URL. The toast only reports the start, not
            // the outcome.
            new DownloadImageAsyncTask().execute(imageUrlInPopUp);
        });

        popDialog.show();
    }

    /**
     * Builds a file name from characters 14 to 19 of the given string plus "_IdentifyImg" and
     * checks whether that file exists in the app-private "imageDir" directory. The string needs at
     * least 20 characters or substring throws. A 30-character string gives the six characters
     * starting at its 15th.
     */
    private boolean isFileAlreadyDownloaded(String BackGroundImage) {
        String fileName = BackGroundImage.substring(14, 20) + "_IdentifyImg";
        ContextWrapper cw = new ContextWrapper(App.getInstance());
        File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
        File myPath = new File(directory, fileName);
        myPath.getAbsolutePath();
        return myPath.exists();
    }
}
