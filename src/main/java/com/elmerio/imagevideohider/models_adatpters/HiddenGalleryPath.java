/*
 * Holds one storage path string plus a selection flag that starts out false.
 */
package com.elmerio.imagevideohider.models_adatpters;

public class HiddenGalleryPath {

    public String sdcardPath;
    public boolean isSeleted = false;

}
