package com.mm.dogidentifier.crossPromotion;

/**
 * The cross-promotion ads of the scan screen. The screen names it and opens the promoted app's
 * store page itself, so it has no members.
 */
public class CrossPromotionAds {
}
