// Stand-in for Cling (org.fourthline.cling.support.model.item): a music track (object.item.audioItem.musicTrack) with album and artist.
package org.fourthline.cling.support.model.item;

import org.fourthline.cling.support.model.DIDLObject;
import org.fourthline.cling.support.model.PersonWithRole;
import org.fourthline.cling.support.model.Res;

public class MusicTrack extends AudioItem {
    public static final DIDLObject.Class CLASS = new DIDLObject.Class("object.item.audioItem.musicTrack");
    /**
     * Album and artist are plain fields here rather than entries of getProperties() as in Cling,
     * so DIDLParser writes them on its own.
     */
    private final String album;
    private final PersonWithRole artist;

    public MusicTrack(String id, String parentID, String title, String creator, String album, PersonWithRole artist, Res... resources) {
        super(id, parentID, title, creator, resources);
        setClazz(CLASS);
        this.album = album;
        this.artist = artist;
    }

    public String getAlbum() {
        return album;
    }

    public PersonWithRole getFirstArtist() {
        return artist;
    }
}
