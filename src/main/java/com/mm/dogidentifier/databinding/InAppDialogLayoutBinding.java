/*
 * Gives typed access to the views of the in_app_dialog_layout layout through the Android data
 * binding library. The abstract class keeps one final reference per view that has an id. Its
 * static inflate and bind methods hand the work to ViewDataBinding along with this layout's id,
 * and ViewDataBinding builds the concrete binding, InAppDialogLayoutBindingImpl. That subclass
 * finds the views and passes them into this constructor. Callers inflate or bind once, then read
 * the public fields directly.
 */
package com.mm.dogidentifier.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.mm.dogidentifier.R;

public abstract class InAppDialogLayoutBinding extends ViewDataBinding {
    /**
     * The fields are final and assigned once in the constructor, so each refers to the same view
     * for the whole life of the binding.
     */
    @NonNull
    public final TextView exitDialogTextView;
    @NonNull
    public final ConstraintLayout forMonthView;
    @NonNull
    public final ConstraintLayout forSevenDaysView;
    @NonNull
    public final ImageView imageView;
    @NonNull
    public final ImageView imageView17;
    @NonNull
    public final ImageView imageView8;
    @NonNull
    public final ImageView imageView9;
    @NonNull
    public final ConstraintLayout lifetimeView;
    @NonNull
    public final TextView text2;
    @NonNull
    public final TextView textView10;
    @NonNull
    public final TextView textView11;
    @NonNull
    public final TextView textView24;
    @NonNull
    public final TextView textView8;
    @NonNull
    public final TextView textView9;
    @NonNull
    public final TextView tvMonthlyPrice;
    @NonNull
    public final TextView tvWeeklyPrice;
    @NonNull
    public final TextView tvYearlyPrice;
    @NonNull
    public final LinearLayout view;
    /**
     * _localFieldCount tells the base class how many observable local fields to track; the
     * subclass passes 0 and supplies every view argument already cast to its type.
     */
    protected InAppDialogLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView exitDialogTextView, ConstraintLayout forMonthView,
            ConstraintLayout forSevenDaysView, ImageView imageView, ImageView imageView17,
            ImageView imageView8, ImageView imageView9, ConstraintLayout lifetimeView,
            TextView text2, TextView textView10, TextView textView11, TextView textView24,
            TextView textView8, TextView textView9, TextView tvMonthlyPrice, TextView tvWeeklyPrice,
            TextView tvYearlyPrice, LinearLayout view) {
        super(_bindingComponent, _root, _localFieldCount);
        this.exitDialogTextView = exitDialogTextView;
        this.forMonthView = forMonthView;
        this.forSevenDaysView = forSevenDaysView;
        this.imageView = imageView;
        this.imageView17 = imageView17;
        this.imageView8 = imageView8;
        this.imageView9 = imageView9;
        this.lifetimeView = lifetimeView;
        this.text2 = text2;
        this.textView10 = textView10;
        this.textView11 = textView11;
        this.textView24 = textView24;
        this.textView8 = textView8;
        this.textView9 = textView9;
        this.tvMonthlyPrice = tvMonthlyPrice;
        this.tvWeeklyPrice = tvWeeklyPrice;
        this.tvYearlyPrice = tvYearlyPrice;
        this.view = view;
    }
    /**
     * Uses the app's default binding component. With attachToRoot false, root only supplies layout
     * parameters and the new view is not added to it.
     */
    @NonNull
    public static InAppDialogLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static InAppDialogLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<InAppDialogLayoutBinding>inflateInternal(inflater, R.layout.in_app_dialog_layout, root, attachToRoot, component);
    }
    /**
     * Same as the overload above, but with no parent, so the layout is inflated detached and
     * without parent layout parameters.
     */
    @NonNull
    public static InAppDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static InAppDialogLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<InAppDialogLayoutBinding>inflateInternal(inflater, R.layout.in_app_dialog_layout, null, false, component);
    }
    /**
     * Wraps a view already inflated from in_app_dialog_layout instead of inflating a new one.
     */
    @NonNull
    public static InAppDialogLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Deprecated overload with an explicit component; the layout id it passes to the base bind
     * lets that call pick the matching binding class.
     */
    @Deprecated
    public static InAppDialogLayoutBinding bind(@NonNull View view, @Nullable Object component) {
        return (InAppDialogLayoutBinding) bind(component, view, R.layout.in_app_dialog_layout);
    }
}
