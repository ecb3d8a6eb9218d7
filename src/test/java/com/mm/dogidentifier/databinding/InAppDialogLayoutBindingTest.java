/*
 * Checks that the purchase dialog layout inflates through DataBinding. It also checks that each
 * price field of the binding is the very view found inside its container view.
 */
package com.mm.dogidentifier.databinding;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.view.LayoutInflater;

import androidx.databinding.DataBindingUtil;

import com.mm.dogidentifier.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InAppDialogLayoutBindingTest {

    @Test
    public void purchaseDialogInflatesThroughDataBindingWithItsPriceViews() {
        // A null parent with attach false inflates the layout on its own, as a dialog would
        // receive it.
        InAppDialogLayoutBinding binding = DataBindingUtil.inflate(
                LayoutInflater.from(RuntimeEnvironment.getApplication()), R.layout.in_app_dialog_layout, null, false);

        assertNotNull(binding);
        // assertSame compares identity, so this proves the yearly price view sits inside
        // lifetimeView. The next two lines check the monthly view inside forMonthView and the
        // weekly view inside forSevenDaysView.
        assertSame(binding.tvYearlyPrice, binding.lifetimeView.findViewById(R.id.tv_yearly_price));
        assertSame(binding.tvMonthlyPrice, binding.forMonthView.findViewById(R.id.tv_monthly_price));
        assertSame(binding.tvWeeklyPrice, binding.forSevenDaysView.findViewById(R.id.tv_weekly_price));
        assertNotNull(binding.exitDialogTextView);
    }
}
