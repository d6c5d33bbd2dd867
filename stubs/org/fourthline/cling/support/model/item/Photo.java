// Stand-in for Cling (org.fourthline.cling.support.model.item): a photo (object.item.imageItem.photo) with its album.
package org.fourthline.cling.support.model.item;

import org.fourthline.cling.support.model.DIDLObject;
import org.fourthline.cling.support.model.Res;

public class Photo extends ImageItem {
    public static final DIDLObject.Class CLASS = new DIDLObject.Class("object.item.imageItem.photo");
    /**
     * The album is a plain field rather than a property as in Cling, so DIDLParser writes it on
     * its own.
     */
    private final String album;

    public Photo(String id, String parentID, String title, String creator, String album, Res... resources) {
        super(id, parentID, title, creator, resources);
        setClazz(CLASS);
        this.album = album;
    }

    public String getAlbum() {
        return album;
    }
}
