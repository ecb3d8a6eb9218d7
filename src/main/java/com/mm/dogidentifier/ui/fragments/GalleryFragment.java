package com.mm.dogidentifier.ui.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.dogidentifier.R;
import com.mm.dogidentifier.adapters.GalleryAdapter;
import com.mm.dogidentifier.retrofit.Common;
import com.mm.dogidentifier.retrofit.RapidImageSearchServices;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class GalleryFragment extends Fragment {

    // dog breed label name
    private String label;

    RecyclerView recyclerView;
    Response<ResponseBody> imagesResponse;
    List<String> imageUrlsList; // for storing Urls
    GalleryAdapter adapter; // gallery adapter
    JSONArray jsonResponseArray;
    ImageSearchAsyncTask imageSearchAsyncTask;
    ImageView noGalleryImageView;
    ProgressBar progressBar;
    RapidImageSearchServices mServices; // represents RapidImageSearch


    private static final String NO_OF_IMAGES = "10";
    private static final String API_KEY = "YOUR_RAPIDAPI_KEY";

    public GalleryFragment() {
        //empty constructor
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gallery, container, false);

        mServices = Common.getImagesSearchServices();

        // Calling widget

        recyclerView = view.findViewById(R.id.galleryRecyclerview);
        progressBar = view.findViewById(R.id.progressBar);
        noGalleryImageView = view.findViewById(R.id.no_gallery_imageView);

        // Getting bundle label name from label (object)
        if (getArguments() != null) {
            label = getArguments().getString("label");
        }

        // " Dog" is appended only when the label lacks "dog" in any case, so "Beagle" is searched
        // as "Beagle Dog"; label must be non-null here or this throws.
        if (!label.toLowerCase(Locale.ROOT).contains("dog")) {
            label = label + " Dog";
        }

        progressBar.setVisibility(View.VISIBLE);

        // Hiding no image
        noGalleryImageView.setVisibility(View.INVISIBLE);

        // Creating object
        imageSearchAsyncTask = new ImageSearchAsyncTask();
        imageSearchAsyncTask.execute();


        return view;
    }


    public class ImageSearchAsyncTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... voids) {

            // NO_OF_IMAGES asks the service for up to 10 results; the request runs with execute()
            // off the main thread in doInBackground.
            Call<ResponseBody> responseBodyCall = mServices.getAllImages(NO_OF_IMAGES, label, true, API_KEY);


            try {
                // Getting response
                imagesResponse = responseBodyCall.execute();

                // An object to hold json images object sent from a Server which have a format as shown below:
                // e.g .. { "value":[{},{},{}]}
                JSONObject jsonObject = null;
                // An error response has a null body and leaves jsonObject null, so no list is
                // built; the response itself is still non-null.
                if (imagesResponse.body() != null) {
                    jsonObject = new JSONObject(imagesResponse.body().string());
                }

                // converting jsonObject to Json Array
                if (jsonObject != null) {
                    // Every entry of "value" must carry a "url" string; one missing field throws
                    // JSONException and stops the loop, leaving the URLs read so far.
                    jsonResponseArray = jsonObject.getJSONArray("value");

                    // list to hold urls
                    imageUrlsList = new ArrayList<>();

                    for (int i = 0; i < jsonResponseArray.length(); i++) {

                        imageUrlsList.add(jsonResponseArray.getJSONObject(i).getString("url"));

                    }
                }

            } catch (IOException | JSONException e) {
                // IO and JSON failures are only logged, and whatever state was reached so far is
                // what onPostExecute sees.
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            progressBar.setVisibility(View.GONE);

            // The grid is built only when URLs were parsed; otherwise the empty-gallery image
            // shows.
            if (imageUrlsList != null && !imageUrlsList.isEmpty()) {
                // creating gallery adapter instance
                adapter = new GalleryAdapter(getActivity(), getActivity(), imageUrlsList);

                // the recyclerView size is not fixed
                recyclerView.setHasFixedSize(false);

                // setting layoutManager to the recyclerView
                recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));

                // setting adapter to the recyclerView
                recyclerView.setAdapter(adapter);

                // notifying the adapter for data changes
                adapter.notifyDataSetChanged();

            } else {
                noGalleryImageView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

    }

}
