/*
 * A one-method callback that receives an int position; what the call does is left to the
 * implementer.
 */
package com.GarneTro.CuteDollWallpaper;

public interface PhotoSelectionListener {
    void openContent(int position);
}
