/*
 * Reads and writes feed posts and likes in the Realtime Database, and counts the posts added while
 * the feed is open. Page loads are single reads ordered by createdDate. parsePostList turns each
 * page into a newest-first PostListResult, whose last item date the caller passes back to
 * getPostsList for the next page. Like and view counts change by transactions on the post's
 * counter children, apart from the like records themselves. A live post listener is registered
 * both with DatabaseHelper and in the inherited per-screen map, so closeListeners(context) can
 * remove it. The new-post count lives in fields shared by setPostCounterWatcher, countNewPosts and
 * clearNewPostsCounter.
 */
package com.mm.dogidentifier.feed.repositories.managers;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Query;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;
import com.mm.dogidentifier.ApplicationHelper;
import com.mm.dogidentifier.feed.models.FollowingPost;
import com.mm.dogidentifier.feed.models.Like;
import com.mm.dogidentifier.feed.models.Post;
import com.mm.dogidentifier.feed.models.PostListResult;
import com.mm.dogidentifier.feed.repositories.managers.listeners.OnDataChangedListener;
import com.mm.dogidentifier.feed.repositories.managers.listeners.OnObjectExistListener;
import com.mm.dogidentifier.feed.repositories.managers.listeners.OnPostChangedListener;
import com.mm.dogidentifier.feed.repositories.managers.listeners.OnPostCreatedListener;
import com.mm.dogidentifier.feed.repositories.managers.listeners.OnPostListChangedListener;
import com.mm.dogidentifier.feed.utils.GlideRequests;
import com.mm.dogidentifier.feed.utils.ImageUtil;
import com.mm.dogidentifier.feed.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The feed's posts, stored under /posts/&lt;postId&gt;, and their likes, stored under
 * /post-likes/&lt;postId&gt;/&lt;userId&gt;. Lists come newest first and leave out posts that were
 * complained about. Listeners are called on the main thread.
 */
public class PostManager extends FirebaseListenersManager {

    private static final String TAG = PostManager.class.getSimpleName();
    /** The number of posts on one page of the feed. */
    public static final int POST_AMOUNT_ON_PAGE = 10;
    private static final String POSTS_DB_KEY = "posts";
    private static final String POST_LIKES_DB_KEY = "post-likes";
    private static final String CREATED_DATE = "createdDate";
    private static final String LIKES_COUNT = "likesCount";
    private static final String WATCHERS_COUNT = "watchersCount";
    private static final String HAS_COMPLAIN = "hasComplain";
    private static PostManager instance;

    /**
     * The count last reported to the watcher.
     */
    private int newPostsCounter;
    /**
     * Only posts created after this moment, in milliseconds, are counted.
     */
    private long newPostsSince;
    private PostCounterWatcher postCounterWatcher;
    /**
     * The one live query behind the counter; once set it stays, and later watchers share it.
     */
    private ValueEventListener newPostsListener;

    /** Told the number of new posts whenever it changes. */
    public interface PostCounterWatcher {
        void onPostCounterChanged(int newValue);
    }

    public static PostManager getInstance(Context context) {
        // Made on the first call; the context is not used.
        if (instance == null) {
            instance = new PostManager();
        }
        return instance;
    }

    private PostManager() {
    }

    /**
     * Uploads the post's picture, then writes the post by the signed-in user with the current
     * date. The caller sets the title, description, dog and country.
     */
    public void createPostWithImage(Uri imageUri, Post post, OnPostCreatedListener listener) {
        if (post.getId() == null) {
            // push().getKey() makes a unique key without writing anything; a preset id is kept, so
            // the post is written over that node.
            post.setId(posts().push().getKey());
        }
        // The picture is named after the post id, so the picture and the post share one key.
        String imageTitle = ImageUtil.generatePostImageTitle(post.getId());
        // The post is written only after the upload succeeds; a failed upload writes nothing and
        // reports false.
        ApplicationHelper.getDatabaseHelper().uploadImage(imageUri, imageTitle)
                .addOnFailureListener(e -> {
                    LogUtil.logError(TAG, "createPostWithImage", e);
                    listener.onPostSaved(false);
                })
                .addOnSuccessListener(taskSnapshot -> {
                    post.setImageTitle(imageTitle);
                    // These overwrite whatever the caller set, and the date is taken after the
                    // upload finishes, not when the call was made.
                    post.setAuthorId(FirebaseAuth.getInstance().getUid());
                    post.setCreatedDate(System.currentTimeMillis());
                    // setValue replaces the whole node, so a new post starts with the counters and
                    // complaint flag the object holds: zero and false unless the caller set them.
                    posts().child(post.getId()).setValue(post.toMap())
                            .addOnCompleteListener(task -> listener.onPostSaved(task.isSuccessful()));
                });
    }

    /**
     * One page of the feed, newest first: date 0 gives the first page, otherwise the page ends
     * at that date.
     */
    public void getPostsList(OnPostListChangedListener<Post> onDataChangedListener, long date) {
        Query query = posts().orderByChild(CREATED_DATE);
        // A date of 0 or below gives the newest page.
        if (date > 0) {
            // endAt includes the date itself, so a page requested with the previous page's last
            // item date starts with that post again; for example, after a page ending at 5000, the
            // next page begins with the post dated 5000.
            query = query.endAt(date);
        }
        // limitToLast keeps the ten highest dates at or below the bound, which are the newest ten.
        query.limitToLast(POST_AMOUNT_ON_PAGE).addListenerForSingleValueEvent(
                createPostListListener(onDataChangedListener, POST_AMOUNT_ON_PAGE));
    }

    /** The posts created between the two dates, both included. */
    public void getPostsListByDate(OnPostListChangedListener<Post> onDataChangedListener, long startDate, long endDate) {
        // Page size 0 makes moreDataAvailable false, because the whole range is read at once.
        posts().orderByChild(CREATED_DATE).startAt(startDate).endAt(endDate)
                .addListenerForSingleValueEvent(createPostListListener(onDataChangedListener, 0));
    }

    public void getPostsListByCountry(OnDataChangedListener<Post> onDataChangedListener, String country) {
        getPostsListByChild(onDataChangedListener, "country", country);
    }

    public void getPostsListByDog(OnDataChangedListener<Post> onDataChangedListener, String dogId) {
        getPostsListByChild(onDataChangedListener, "dogId", dogId);
    }

    /** The posts the user wrote. */
    public void getPostsListByUser(OnDataChangedListener<Post> onDataChangedListener, String userId) {
        getPostsListByChild(onDataChangedListener, "authorId", userId);
    }

    /** The post once; onError when it is gone or was complained about. */
    public void getSinglePostValue(String id, OnPostChangedListener listener) {
        posts().child(id).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // getValue gives null when nothing is stored at the id.
                Post post = dataSnapshot.getValue(Post.class);
                if (post != null && !post.isHasComplain()) {
                    listener.onObjectChanged(post);
                } else {
                    listener.onError("This post was removed");
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                listener.onError(databaseError.getMessage());
            }
        });
    }

    /** The post now and after each change, until the given screen closes its listeners. */
    public void getPost(Context activityContext, String id, OnPostChangedListener listener) {
        DatabaseReference postReference = posts().child(id);
        // addValueEventListener returns the listener it was given; the listener fires once with
        // the current data and again after each change.
        ValueEventListener valueEventListener = postReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    // Unlike getSinglePostValue, this delivers a post that was complained about.
                    listener.onObjectChanged(dataSnapshot.getValue(Post.class));
                } else {
                    listener.onError("This post was removed");
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                listener.onError(databaseError.getMessage());
            }
        });
        // The reference is kept with the listener so closeListener can detach it from the right
        // place.
        ApplicationHelper.getDatabaseHelper().addActiveListener(valueEventListener, postReference);
        // The listener stays live until the screen calls closeListeners with this same context.
        addListenerToMap(activityContext, valueEventListener);
    }

    public void isPostExistSingleValue(String postId, OnObjectExistListener<Post> onObjectExistListener) {
        posts().child(postId).addListenerForSingleValueEvent(createExistListener(onObjectExistListener));
    }

    public void hasCurrentUserLikeSingleValue(String postId, String userId, OnObjectExistListener<Like> onObjectExistListener) {
        likes().child(postId).child(userId).addListenerForSingleValueEvent(createExistListener(onObjectExistListener));
    }

    /** Records the signed-in user's like and counts it on the post. */
    public void createOrUpdateLike(String postId) {
        String userId = FirebaseAuth.getInstance().getUid();
        // The like is keyed by user, so a repeat call rewrites the same record, but the count
        // below still rises by one each time; callers must not repeat this for a user who already
        // likes the post.
        likes().child(postId).child(userId).setValue(new Like(userId).toMap());
        // The record and the count are separate writes, so one may succeed without the other.
        updateCount(postId, LIKES_COUNT, 1);
    }

    /** Takes back the signed-in user's like and its count on the post. */
    public void removeLike(String postId) {
        likes().child(postId).child(FirebaseAuth.getInstance().getUid()).removeValue();
        // The count drops by one even when no like was stored.
        updateCount(postId, LIKES_COUNT, -1);
    }

    /** Counts one more view of the post. */
    public void incrementWatchersCount(String postId) {
        updateCount(postId, WATCHERS_COUNT, 1);
    }

    /** Marks the post as complained about; lists leave it out from then on. */
    public void addComplain(Post post) {
        addComplain(post.getId());
    }

    public void addComplain(FollowingPost followingPost) {
        addComplain(followingPost.getPostId());
    }

    /**
     * Starts counting the posts other users add from now on, telling the watcher of each change.
     */
    public void setPostCounterWatcher(PostCounterWatcher postCounterWatcher) {
        this.postCounterWatcher = postCounterWatcher;
        // Returning here keeps the first start time, so a later watcher gets the count from the
        // same moment.
        if (newPostsListener != null) {
            return;
        }
        newPostsSince = System.currentTimeMillis();
        // startAt includes newPostsSince, but countNewPosts counts only later dates, so a post
        // created in exactly that millisecond is left out.
        newPostsListener = posts().orderByChild(CREATED_DATE).startAt(newPostsSince)
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        // Each change delivers every post since the start, so the count is worked
                        // out again in full.
                        countNewPosts(dataSnapshot);
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                        LogUtil.logError(TAG, "setPostCounterWatcher, onCancelled", new Exception(databaseError.getMessage()));
                    }
                });
    }

    public int getNewPostsCounter() {
        return newPostsCounter;
    }

    /** Starts the count again from now. */
    public void clearNewPostsCounter() {
        // The live query still starts at its first time; moving this cutoff only changes which
        // delivered posts count, from the next change on.
        newPostsSince = System.currentTimeMillis();
        newPostsCounter = 0;
        if (postCounterWatcher != null) {
            postCounterWatcher.onPostCounterChanged(newPostsCounter);
        }
    }

    /** Loads a post's picture; Glide scales it down to the view. */
    public void loadImageMediumSize(GlideRequests glideRequests, String imageTitle, ImageView imageView) {
        ImageUtil.loadImage(glideRequests, ApplicationHelper.getDatabaseHelper().getOriginImageStorageRef(imageTitle), imageView);
    }

    /** Loads a featured post's picture, or the URL itself when given one (such as an asset URL). */
    public void loadImageFeaturedImage(GlideRequests glideRequests, String imageTitle, ImageView imageView) {
        // A value containing a scheme separator is taken as a full URL; anything else is treated
        // as a Storage image title.
        if (imageTitle.contains("://")) {
            ImageUtil.loadImage(glideRequests, imageTitle, imageView);
        } else {
            loadImageMediumSize(glideRequests, imageTitle, imageView);
        }
    }

    private void countNewPosts(DataSnapshot dataSnapshot) {
        // Posts by the current user are not counted; with nobody signed in, userId is null and
        // every author differs from it.
        String userId = FirebaseAuth.getInstance().getUid();
        int count = 0;
        for (DataSnapshot child : dataSnapshot.getChildren()) {
            Post post = child.getValue(Post.class);
            // For example, with newPostsSince at 5000 and posts at 5000, at 6000 by another user
            // and at 7000 by the current user, only the post at 6000 counts, so count is 1.
            if (post.getCreatedDate() > newPostsSince && !post.getAuthorId().equals(userId) && !post.isHasComplain()) {
                count++;
            }
        }
        // The watcher is told only when the count moves, not on every delivery.
        if (count != newPostsCounter) {
            newPostsCounter = count;
            postCounterWatcher.onPostCounterChanged(newPostsCounter);
        }
    }

    private void getPostsListByChild(OnDataChangedListener<Post> onDataChangedListener, String child, String value) {
        // equalTo matches the exact value, and every match is read at once, without paging.
        posts().orderByChild(child).equalTo(value).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Page size 0 because these results are not paged; the caller gets only the list.
                onDataChangedListener.onListChanged(parsePostList(dataSnapshot, 0).getPosts());
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // On cancel, only a log entry is made and the listener is not called.
                LogUtil.logError(TAG, "getPostsListByChild, onCancelled", new Exception(databaseError.getMessage()));
            }
        });
    }

    private ValueEventListener createPostListListener(OnPostListChangedListener<Post> listener, int pageSize) {
        return new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                listener.onListChanged(parsePostList(dataSnapshot, pageSize));
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // Unlike the by-child lists, a cancelled page read reaches the caller.
                listener.onCanceled(databaseError.getMessage());
            }
        };
    }

    /**
     * The posts newest first. A full page (pageSize above 0) means older posts may remain; the
     * last item date is that of the oldest post read.
     */
    private PostListResult parsePostList(DataSnapshot dataSnapshot, int pageSize) {
        List<Post> list = new ArrayList<>();
        long lastItemCreatedDate = 0;
        for (DataSnapshot child : dataSnapshot.getChildren()) {
            Post post = child.getValue(Post.class);
            // The first post sets the date and later ones keep the smallest; complained-about
            // posts count here too, so the next page starts past them.
            if (lastItemCreatedDate == 0 || post.getCreatedDate() < lastItemCreatedDate) {
                lastItemCreatedDate = post.getCreatedDate();
            }
            if (!post.isHasComplain()) {
                list.add(post);
            }
        }
        // The query hands children oldest first; this sorts them newest first.
        list.sort((first, second) -> Long.compare(second.getCreatedDate(), first.getCreatedDate()));
        PostListResult result = new PostListResult();
        result.setPosts(list);
        result.setLastItemCreatedDate(lastItemCreatedDate);
        // The child count includes hidden posts; for example, children at 100, 200 (complained
        // about) and 300 with page size 3 give posts 300 and 100, last date 100, and more data
        // true.
        result.setMoreDataAvailable(pageSize > 0 && dataSnapshot.getChildrenCount() == pageSize);
        return result;
    }

    private <T> ValueEventListener createExistListener(OnObjectExistListener<T> onObjectExistListener) {
        return new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                onObjectExistListener.onDataChanged(dataSnapshot.exists());
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // A cancelled check is only logged; the listener is not called.
                LogUtil.logError(TAG, "createExistListener, onCancelled", new Exception(databaseError.getMessage()));
            }
        };
    }

    private void updateCount(String postId, String countKey, long change) {
        posts().child(postId).child(countKey).runTransaction(new Transaction.Handler() {
            @NonNull
            @Override
            public Transaction.Result doTransaction(@NonNull MutableData currentData) {
                // A missing counter counts as 0, and the transaction may rerun with newer data, so
                // the value is always worked out from currentData; for example, removing a like
                // from a post with no likesCount stores -1.
                Long count = currentData.getValue(Long.class);
                currentData.setValue((count == null ? 0 : count) + change);
                return Transaction.success(currentData);
            }

            @Override
            public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot currentData) {
                // Only errors are logged; nothing reaches the caller either way.
                if (databaseError != null) {
                    LogUtil.logError(TAG, "updateCount", new Exception(databaseError.getMessage()));
                }
            }
        });
    }

    private void addComplain(String postId) {
        // Only the flag is written; the post stays stored and its image is untouched.
        posts().child(postId).child(HAS_COMPLAIN).setValue(true);
    }

    private DatabaseReference posts() {
        return ApplicationHelper.getDatabaseHelper().getDatabaseReference().child(POSTS_DB_KEY);
    }

    private DatabaseReference likes() {
        return ApplicationHelper.getDatabaseHelper().getDatabaseReference().child(POST_LIKES_DB_KEY);
    }
}
