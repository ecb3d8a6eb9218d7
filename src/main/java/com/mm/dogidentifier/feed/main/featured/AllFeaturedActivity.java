/*
 * Shows a list of featured posts passed in through the "FEATURED" intent extra; this screen does
 * not load them itself. onCreate reads the list, removes a leading entry that has no id, and binds
 * the rest to a FeaturedAdapter in a vertical RecyclerView. It shows a toast when nothing is left
 * to show. A tapped row comes back through onItemClick and opens PostDetailsActivity for that
 * post's id, with shared-element transitions on Lollipop and later.
 */
package com.mm.dogidentifier.feed.main.featured;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Pair;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.dogidentifier.R;
import com.mm.dogidentifier.feed.adapters.FeaturedAdapter;
import com.mm.dogidentifier.feed.main.postDetails.PostDetailsActivity;
import com.mm.dogidentifier.feed.models.Featured;
import com.mm.dogidentifier.feed.repositories.managers.PostManager;
import com.mm.dogidentifier.feed.repositories.managers.ProfileManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AllFeaturedActivity extends AppCompatActivity implements FeaturedAdapter.OnItemClickListener {

    List<Featured> list;
    RecyclerView recyclerView;
    ProgressBar postsProgressBar;
    private PostManager postManager;
    private ProfileManager profileManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trending_posts);
        // Starts as an empty list so the size checks below still work when the intent carries no
        // extra.
        list = new ArrayList<>();
        Intent intent = getIntent();
        final Serializable extra = intent.getSerializableExtra("FEATURED");
        if (extra != null){
            list = (List<Featured>) extra;
        }
        profileManager = ProfileManager.getInstance(this);
        postManager = PostManager.getInstance(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.recycler_view);
        postsProgressBar = findViewById(R.id.postsProgressBar);
        postsProgressBar.setVisibility(View.VISIBLE);
        toolbar.setTitle(R.string.post_featured);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Empty input skips all of the adapter setup below, so the RecyclerView is left with no
        // adapter and no layout manager.
        if (list.size() == 0){
            Toast.makeText(this, R.string.No_Featured_post, Toast.LENGTH_LONG).show();
            postsProgressBar.setVisibility(View.INVISIBLE);
        }
        if (list.size() > 0) {
            // drop a leading entry that has no id
            if (list.get(0).getId() == null){
                list.remove(0);
            }
            // This is reached only when the single incoming entry had no id. The adapter is still
            // attached, with no rows. With three entries and a null id first, two rows are shown.
            if (list.size() == 0){
                Toast.makeText(this, R.string.No_Featured_post, Toast.LENGTH_LONG).show();
            }
            // The activity itself is the click listener, so taps land in onItemClick and then in
            // openPostDetailsActivity.
            FeaturedAdapter adapter = new FeaturedAdapter(this, list, this::onItemClick, profileManager, postManager);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(adapter);
            // The progress bar is hidden here, or above when there is nothing to show.
            postsProgressBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * view must be the clicked row. Its postImageView and authorImageView become shared elements,
     * paired with the transition names from string resources. Both branches start the details
     * screen with request code 1.
     */
    public void openPostDetailsActivity(Featured item, View view) {
        Intent postDetailsActivityIntent = new Intent(this, PostDetailsActivity.class);
        postDetailsActivityIntent.putExtra(PostDetailsActivity.POST_ID_EXTRA_KEY, item.getId());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            View postImageView = view.findViewById(R.id.postImageView);
            View authorImageView = view.findViewById(R.id.authorImageView);
            ActivityOptions options = ActivityOptions
                    .makeSceneTransitionAnimation(this,
                            new Pair(postImageView, getString(R.string.post_image_transition_name)),
                            new Pair(authorImageView, getString(R.string.post_author_image_transition_name)));
            startActivityForResult(postDetailsActivityIntent, 1, options.toBundle());
        } else {
            startActivityForResult(postDetailsActivityIntent, 1);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow is handled like the back button, and the call still falls through
        // to the superclass.
        if (item.getItemId() == android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(Featured item, View sharedView, boolean isShared) {
            // isShared is not consulted, so every click opens the details screen for the item's
            // id.
            openPostDetailsActivity(item, sharedView);
    }
}
