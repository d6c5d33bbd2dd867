// Stand-in for Cling (org.fourthline.cling.support.model): a DIDL-Lite document's items.
package org.fourthline.cling.support.model;

import java.util.ArrayList;
import java.util.List;
import org.fourthline.cling.support.model.item.Item;

public class DIDLContent {
    private final List<Item> items = new ArrayList<>();

    public DIDLContent addItem(Item item) {
        // A null item is skipped here, where Cling's list would hold it.
        if (item != null) items.add(item);
        return this;
    }

    public List<Item> getItems() {
        return items;
    }
}
