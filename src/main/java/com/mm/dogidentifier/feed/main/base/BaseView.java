package com.mm.dogidentifier.feed.main.base;

/**
 * A screen that a presenter drives.
 */
public interface BaseView {
}
