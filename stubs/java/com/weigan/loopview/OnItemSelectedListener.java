// A small stand-in for the outside library com.weigan.loopview (LoopView wheel picker),
// written for this app. Only what the app uses is here.
package com.weigan.loopview;

/** Called by {@link LoopView} when the user changes the selected item. */
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
