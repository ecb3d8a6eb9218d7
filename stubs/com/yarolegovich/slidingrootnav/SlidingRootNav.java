/*
 * Stand-in for SlidingRootNav's SlidingRootNav (the library is not served): the menu the scan
 * screen can open and close. Nothing in the app creates one.
 */
package com.yarolegovich.slidingrootnav;

public interface SlidingRootNav {

    void openMenu();

    void closeMenu();
}
