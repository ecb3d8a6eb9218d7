/*
 * Gives typed access to the views of the result layout, which is data-bound but declares no
 * variables. The static inflate and bind methods go through the data-binding runtime with the
 * default component. The runtime asks the app's mapper, which builds ActivityResultBindingImpl.
 * That subclass finds each view and passes it to the constructor here.
 */
package com.mm.dogidentifier.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.mm.dogidentifier.R;

/**
 * Data-binding class for R.layout.activity_result. It holds each view that has an id, and none of
 * these fields change after construction.
 */
public abstract class ActivityResultBinding extends ViewDataBinding {
    /**
     * Each field's type must match the cast the subclass applies to its slot; a mismatch throws
     * ClassCastException when the binding is built.
     */
    @NonNull
    public final View bar;
    @NonNull
    public final ConstraintLayout constraintLayout2;
    @NonNull
    public final FrameLayout frameLayout;
    @NonNull
    public final ImageView imageView;
    @NonNull
    public final TextView okTextView;
    @NonNull
    public final RelativeLayout relativeLayout2;
    @NonNull
    public final TextView retryTextView;

    /**
     * The argument order must match the super(...) call in ActivityResultBindingImpl.
     */
    protected ActivityResultBinding(Object _bindingComponent, View _root, int _localFieldCount,
            View bar, ConstraintLayout constraintLayout2, FrameLayout frameLayout, ImageView imageView,
            TextView okTextView, RelativeLayout relativeLayout2, TextView retryTextView) {
        // _localFieldCount is the number of observed fields; the subclass passes 0.
        super(_bindingComponent, _root, _localFieldCount);
        this.bar = bar;
        this.constraintLayout2 = constraintLayout2;
        this.frameLayout = frameLayout;
        this.imageView = imageView;
        this.okTextView = okTextView;
        this.relativeLayout2 = relativeLayout2;
        this.retryTextView = retryTextView;
    }

    /**
     * With attachToRoot false and a non-null root, the inflater sizes the layout params from root
     * without adding the view to it.
     */
    @NonNull
    public static ActivityResultBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.<ActivityResultBinding>inflateInternal(inflater, R.layout.activity_result, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityResultBinding bind(@NonNull View view) {
        // The view should be the root of an inflated activity_result layout. The mapper picks the
        // class from the layout id given here, not from the view itself.
        return (ActivityResultBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_result);
    }
}
