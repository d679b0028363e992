// Stand-in for the Bukkit API's BookMeta: a book's pages.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;

public class BookMeta {
    private List<String> pages = new ArrayList<>();

    public List<String> getPages() {
        return pages;
    }

    public void setPages(List<String> pages) {
        this.pages = new ArrayList<>(pages);
    }
}
