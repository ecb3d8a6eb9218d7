/*
 * Shares a post in two steps. First a long dynamic link wrapping the post's deep link is built
 * locally. Then it is turned, asynchronously, into a short link that carries the post's title and
 * description as preview tags, and the share chooser opens only if that succeeds. A followed post
 * is first read by id and then shared the same way; a failed read or shortening shares nothing.
 */
package com.mm.dogidentifier.managers;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.mm.dogidentifier.R;
import com.mm.dogidentifier.feed.models.FollowingPost;
import com.mm.dogidentifier.feed.models.Post;
import com.mm.dogidentifier.feed.repositories.managers.PostManager;
import com.mm.dogidentifier.feed.repositories.managers.listeners.OnPostChangedListener;

/**
 * Shares posts: builds a post's dynamic link, with the deep link https://&lt;host&gt;/postId/&lt;id&gt;
 * under the app's link prefix, and offers it through the share chooser.
 */
public class DynamicLinkManager {

    private static DynamicLinkManager instance;

    public static synchronized DynamicLinkManager getInstance() {
        if (instance == null) {
            instance = new DynamicLinkManager();
        }
        return instance;
    }

    public void createDynamicLink(Post post, Activity activity) {
        String domainUriPrefix = activity.getString(R.string.dynamic_links_uri_prefix);
        Uri deepLink = new Uri.Builder().scheme("https").authority(Uri.parse(domainUriPrefix).getHost())
                .appendPath("postId").appendPath(post.getId()).build();
        // Minimum version 0 lets any installed version of the app open the link.
        DynamicLink dynamicLink = FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setDomainUriPrefix(domainUriPrefix)
                .setAndroidParameters(new DynamicLink.AndroidParameters.Builder().setMinimumVersion(0).build())
                .setLink(deepLink)
                .buildDynamicLink();
        // The long link becomes the target of the short one. The completion listener is tied to
        // the activity, so it is dropped once the activity stops.
        FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(dynamicLink.getUri())
                .setSocialMetaTagParameters(new DynamicLink.SocialMetaTagParameters.Builder()
                        .setTitle(post.getTitle())
                        .setDescription(post.getDescription())
                        .build())
                .setDomainUriPrefix(domainUriPrefix)
                .buildShortDynamicLink()
                .addOnCompleteListener(activity, task -> {
                    if (task.isSuccessful()) {
                        shareLink(activity, task.getResult().getShortLink().toString());
                    }
                });
    }

    /** Reads the post first, then shares it as {@link #createDynamicLink(Post, Activity)}. */
    public void createDynamicLink(FollowingPost followingPost, Activity activity) {
        PostManager.getInstance(activity).getSinglePostValue(followingPost.getPostId(), new OnPostChangedListener() {
            @Override
            public void onObjectChanged(Post post) {
                createDynamicLink(post, activity);
            }

            @Override
            public void onError(String errorText) {
            }
        });
    }

    /**
     * Wraps the link in a text/plain message and lets the user pick the app that sends it.
     */
    private void shareLink(Activity activity, String link) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "Hey there! Check out this dog post:\n" + link);
        activity.startActivity(Intent.createChooser(intent, "Share via"));
    }
}
