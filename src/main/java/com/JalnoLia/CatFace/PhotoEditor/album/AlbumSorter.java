/*
 * Sorts a list of AlbumItem objects in place, newest date first, with a bubble sort.
 */
package com.JalnoLia.CatFace.PhotoEditor.album;

import java.util.List;

public class AlbumSorter {
    public static void sortByDateDesc(List<Object> list) {
        if (list == null || list.size() == 0)
            return;
        for (int i = 0; i < list.size(); i++) {
            for (int j = 1; j < list.size() - i; j++) {
                int previous = j - 1;
                // Swaps only when the earlier date is strictly smaller, so equal dates keep their
                // order. For example, dates 1,3,2 become 3,1,2 and then 3,2,1 during the first
                // pass.
                if (((AlbumItem) list.get(previous)).getDate() < ((AlbumItem) list.get(j)).getDate()) {
                    Object temp = list.get(previous);
                    list.set(previous, list.get(j));
                    list.set(j, temp);
                }
            }
        }
    }
}
