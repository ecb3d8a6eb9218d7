package com.mm.dogidentifier.utils;

/**
 * A recognition handed between the result screens. The best-matches screen declares one and
 * nothing fills it.
 */
public class ParcelableRecognition {
}
