package com.mm.dogidentifier.feed.views;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

/**
 * Forwards every rating change, together with the captured dialog views, to the rating handler of
 * the NewsFeedFragment.
 */
public final class RateDialogRatingListener implements RatingBar.OnRatingBarChangeListener {
    public final NewsFeedFragment fragment;
    public final Dialog dialog;
    public final TextView textView;
    public final RatingBar ratingBar;
    public final LinearLayout linearLayout;
    public final ImageView imageView;
    public final TextView secondTextView;
    public final LinearLayout secondLinearLayout;
    public final EditText editText;

    public RateDialogRatingListener(NewsFeedFragment newsFeedFragment, Dialog dialog, TextView textView, RatingBar ratingBar, LinearLayout linearLayout, ImageView imageView, TextView textView2, LinearLayout linearLayout2, EditText editText) {
        this.fragment = newsFeedFragment;
        this.dialog = dialog;
        this.textView = textView;
        this.ratingBar = ratingBar;
        this.linearLayout = linearLayout;
        this.imageView = imageView;
        this.secondTextView = textView2;
        this.secondLinearLayout = linearLayout2;
        this.editText = editText;
    }

    @Override
    public final void onRatingChanged(RatingBar ratingBar, float f, boolean z) {
        this.fragment._lambda$showRateDialog$17$NewsFeedFragment(this.dialog, this.textView, this.ratingBar, this.linearLayout, this.imageView, this.secondTextView, this.secondLinearLayout, this.editText, ratingBar, f, z);
    }
}
