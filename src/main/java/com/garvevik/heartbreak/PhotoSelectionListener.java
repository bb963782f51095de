/*
 * Callback that receives the index of the photo the user picked.
 */
package com.garvevik.heartbreak;

public interface PhotoSelectionListener {
    void onPhotoSelected(int photoIndex);
}
