// Stand-in for Cling (org.fourthline.cling.support.contentdirectory): writes and reads DIDL-Lite XML for items.
package org.fourthline.cling.support.contentdirectory;

import java.io.ByteArrayInputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import javax.xml.parsers.DocumentBuilderFactory;
import org.fourthline.cling.support.model.DIDLContent;
import org.fourthline.cling.support.model.DIDLObject;
import org.fourthline.cling.support.model.PersonWithRole;
import org.fourthline.cling.support.model.Res;
import org.fourthline.cling.support.model.item.AudioItem;
import org.fourthline.cling.support.model.item.ImageItem;
import org.fourthline.cling.support.model.item.Item;
import org.fourthline.cling.support.model.item.MusicTrack;
import org.fourthline.cling.support.model.item.Photo;
import org.fourthline.cling.support.model.item.VideoItem;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DIDLParser {
    static final String DIDL = "urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/";
    static final String DC = "http://purl.org/dc/elements/1.1/";
    static final String UPNP = "urn:schemas-upnp-org:metadata-1-0/upnp/";

    public String generate(DIDLContent content) throws Exception {
        StringBuilder sb = new StringBuilder("<DIDL-Lite xmlns=\"" + DIDL + "\" xmlns:dc=\"" + DC + "\" xmlns:upnp=\"" + UPNP + "\">");
        for (Item item : content.getItems()) {
            // Every item is written with restricted="1" because these objects carry no restricted
            // flag; Cling writes each object's own flag.
            sb.append("<item id=\"").append(esc(item.getId())).append("\" parentID=\"").append(esc(item.getParentID()))
                    .append("\" restricted=\"1\">");
            element(sb, "dc:title", item.getTitle(), null);
            element(sb, "dc:creator", item.getCreator(), null);
            if (item.getClazz() != null) element(sb, "upnp:class", item.getClazz().getValue(), null);
            if (item instanceof MusicTrack) {
                PersonWithRole artist = ((MusicTrack) item).getFirstArtist();
                if (artist != null) element(sb, "upnp:artist", artist.getName(), artist.getRole() == null ? null : " role=\"" + esc(artist.getRole()) + "\"");
                element(sb, "upnp:album", ((MusicTrack) item).getAlbum(), null);
            }
            if (item instanceof Photo) element(sb, "upnp:album", ((Photo) item).getAlbum(), null);
            for (DIDLObject.Property<?> p : item.getProperties()) {
                String prefix = p instanceof DIDLObject.Property.UPNP.NAMESPACE ? "upnp:" : "dc:";
                element(sb, prefix + p.getDescriptorName(), p.getValue() == null ? null : p.getValue().toString(), null);
            }
            for (Res res : item.getResources()) {
                StringBuilder attrs = new StringBuilder();
                if (res.getProtocolInfo() != null) attrs.append(" protocolInfo=\"").append(esc(res.getProtocolInfo())).append('"');
                if (res.getSize() != null) attrs.append(" size=\"").append(res.getSize()).append('"');
                if (res.getDuration() != null) attrs.append(" duration=\"").append(esc(res.getDuration())).append('"');
                if (res.getImportUri() != null) attrs.append(" importUri=\"").append(esc(res.getImportUri().toString())).append('"');
                sb.append("<res").append(attrs).append('>').append(esc(res.getValue())).append("</res>");
            }
            sb.append("</item>");
        }
        return sb.append("</DIDL-Lite>").toString();
    }

    /**
     * Only items are read here, with no containers or desc blocks, and properties beyond title,
     * creator, class, album, artist and res are not read back; Cling's parser also handles those.
     */
    public DIDLContent parse(String xml) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        Element root = f.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
        DIDLContent content = new DIDLContent();
        NodeList items = root.getElementsByTagNameNS("*", "item");
        for (int i = 0; i < items.getLength(); i++) {
            Element e = (Element) items.item(i);
            String id = e.getAttribute("id"), parentID = e.getAttribute("parentID");
            String title = text(e, DC, "title"), creator = text(e, DC, "creator"), clazz = text(e, UPNP, "class");
            NodeList resList = e.getElementsByTagNameNS("*", "res");
            Res[] res = new Res[resList.getLength()];
            for (int r = 0; r < res.length; r++) {
                Element re = (Element) resList.item(r);
                String size = re.getAttribute("size");
                res[r] = new Res(re.getAttribute("protocolInfo"), size.isEmpty() ? null : Long.valueOf(size), re.getTextContent().trim());
                if (!re.getAttribute("duration").isEmpty()) res[r].setDuration(re.getAttribute("duration"));
                if (!re.getAttribute("importUri").isEmpty()) res[r].setImportUri(URI.create(re.getAttribute("importUri")));
            }
            String album = text(e, UPNP, "album");
            Item item;
            if (clazz == null) clazz = "";
            if (clazz.startsWith(MusicTrack.CLASS.getValue())) {
                String artist = text(e, UPNP, "artist");
                // The artist's role attribute is dropped on reading, although generate writes it;
                // Cling keeps the role.
                item = new MusicTrack(id, parentID, title, creator, album, artist == null ? null : new PersonWithRole(artist, null), res);
            } else if (clazz.startsWith(Photo.CLASS.getValue())) {
                item = new Photo(id, parentID, title, creator, album, res);
            } else if (clazz.startsWith(VideoItem.CLASS.getValue())) {
                item = new VideoItem(id, parentID, title, creator, res);
            } else if (clazz.startsWith(AudioItem.CLASS.getValue())) {
                item = new AudioItem(id, parentID, title, creator, res);
            } else if (clazz.startsWith(ImageItem.CLASS.getValue())) {
                item = new ImageItem(id, parentID, title, creator, res);
            } else {
                item = new Item(id, parentID, title, creator, new DIDLObject.Class(clazz), res);
            }
            content.addItem(item);
        }
        return content;
    }

    private static String text(Element parent, String ns, String localName) {
        NodeList l = parent.getElementsByTagNameNS(ns, localName);
        Node n = l.getLength() > 0 ? l.item(0) : null;
        return n == null ? null : n.getTextContent().trim();
    }

    private static void element(StringBuilder sb, String name, String value, String attrs) {
        if (value == null) return;
        sb.append('<').append(name).append(attrs == null ? "" : attrs).append('>').append(esc(value)).append("</").append(name).append('>');
    }

    private static String esc(String s) {
        if (s == null) return "";
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
