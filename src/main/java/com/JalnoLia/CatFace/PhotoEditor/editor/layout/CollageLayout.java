/*
 * Builds collage presets from compact text specs. create takes all grid specs for the photo count,
 * or one scattered scrapbook preset, and turns each into an Item of corner arrays. grid parses a
 * spec into rows or columns of equal cells, plus an optional masked cell; scatter spreads square
 * frames over a loose grid. Callers read Item.points for the shapes, getMaskIds for the masks and
 * getSelected for the cell laid over the rest.
 */
package com.JalnoLia.CatFace.PhotoEditor.editor.layout;

import android.graphics.PointF;

import com.JalnoLia.CatFace.PhotoEditor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The presets for a number of photos. A grid preset tiles the w x h area; a scrapbook preset
 * places one free frame per photo over it. Each preset gives one shape (its corner points, in
 * pixels of w x h) per photo.
 */
public class CollageLayout {
    /**
     * Picker thumbnails: presets[count - 1] holds one per grid preset for count photos, in the
     * order of items.
     */
    public static int[][] presets = {
            {R.drawable.preset_1_1, R.drawable.preset_1_2},
            {R.drawable.preset_2_1, R.drawable.preset_2_2, R.drawable.preset_2_3},
            {R.drawable.preset_3_1, R.drawable.preset_3_2, R.drawable.preset_3_3},
            {R.drawable.preset_4_1, R.drawable.preset_4_2, R.drawable.preset_4_3},
            {R.drawable.preset_5_1, R.drawable.preset_5_2},
            {R.drawable.preset_6_1, R.drawable.preset_6_2},
            {R.drawable.preset_7_1, R.drawable.preset_7_2},
            {R.drawable.preset_8_1, R.drawable.preset_8_2},
            {R.drawable.preset_9_1, R.drawable.preset_9_2}
    };
    /**
     * Grid presets, in the order of presets. "r" splits the area into rows and "c" into columns,
     * each number being the cells of one row (column). "/h" gives the last cell the heart mask,
     * "/o" the circle; "+h" and "+o" add a square centre cell over the others with that mask,
     * which becomes the preset's selected cell.
     */
    private static final String[][] SPECS = {
            {"r1", "r1/h"},
            {"c1,1", "r1,1", "c1,1/o"},
            {"c1,1,1", "c1,2", "r1,1+o"},
            {"r2,2", "c1,1,1,1", "c1,3"},
            {"r2,2+h", "r2,3"},
            {"r3,3", "c3,3"},
            {"r3,4", "c1,3,3"},
            {"r4,4", "c4,4"},
            {"r3,3,3", "r2,3,4"}
    };

    public List<Item> items = new ArrayList<>();

    public static CollageLayout create(int count, int w, int h, boolean scrapBook) {
        CollageLayout layout = new CollageLayout();
        if (scrapBook) {
            // A scrapbook always gets exactly one preset.
            layout.items.add(scatter(count, w, h));
        } else {
            // A grid needs count 1 to 9, one per row of SPECS; any other count throws on the array
            // index.
            for (String spec : SPECS[count - 1]) {
                layout.items.add(grid(spec, w, h));
            }
        }
        return layout;
    }

    private static Item grid(String spec, float w, float h) {
        Item item = new Item();
        int end = spec.length();
        // A spec holds only one of '/' and '+', so the larger index is that marker, because the
        // other one gives -1.
        if (spec.indexOf('/') > 0 || spec.indexOf('+') > 0) {
            end = Math.max(spec.indexOf('/'), spec.indexOf('+'));
        }
        boolean rows = spec.charAt(0) == 'r';
        // For "r2,3" this yields ["2","3"]: two rows, the first of 2 cells and the second of 3.
        String[] lines = spec.substring(1, end).split(",");
        for (int a = 0; a < lines.length; a++) {
            int n = Integer.parseInt(lines[a]);
            for (int b = 0; b < n; b++) {
                if (rows) {
                    // With w 600 and h 400, "r2,3" gives row 0 as 0..300 and 300..600 over 0..200,
                    // and row 1 as 0..200, 200..400 and 400..600 over 200..400.
                    item.points.add(corners(w * b / n, h * a / lines.length, w * (b + 1) / n, h * (a + 1) / lines.length));
                } else {
                    // Columns swap the roles: a picks the strip across w and b the cell down h.
                    item.points.add(corners(w * a / lines.length, h * b / n, w * (a + 1) / lines.length, h * (b + 1) / n));
                }
            }
        }
        if (end < spec.length()) {
            // The character after the marker picks the mask: 'h' gives the heart, anything else
            // the circle.
            int mask = spec.charAt(end + 1) == 'h' ? R.drawable.ahihi_mask_heart : R.drawable.ahihi_mask_circle;
            if (spec.charAt(end) == '+') {
                // The centre square is 40% of the shorter side: 160 for 600 x 400, placed at
                // 220..380 by 120..280.
                float size = Math.min(w, h) * 0.4f;
                item.points.add(corners((w - size) / 2, (h - size) / 2, (w + size) / 2, (h + size) / 2));
                item.selected = item.points.size() - 1;
            }
            // With '/' the mask goes to the last tiled cell; with '+' it goes to the new centre
            // cell, which is now last.
            item.cells.add(new CellInfo(item.points.size() - 1, mask));
        }
        return item;
    }

    /**
     * Frames in a loose grid, each a little larger than its slot so neighbours overlap, kept
     * inside the area.
     */
    private static Item scatter(int count, float w, float h) {
        Item item = new Item();
        // For 5 photos in 900 x 900: cols = ceil(2.24) = 3, rows = 7 / 3 = 2, and size =
        // min(min(300, 450) x 1.2, 720) = 360.
        int cols = (int) Math.ceil(Math.sqrt(count));
        int rows = (count + cols - 1) / cols;
        float size = Math.min(Math.min(w / cols, h / rows) * 1.2f, Math.min(w, h) * 0.8f);
        for (int i = 0; i < count; i++) {
            // Clamped to 0..w - size; in the example the first frame's left of -30 becomes 0, and
            // frame 4 lands at left 270, top 495.
            float left = Math.max(0, Math.min(w - size, (i % cols + 0.5f) * w / cols - size / 2));
            float top = Math.max(0, Math.min(h - size, (i / cols + 0.5f) * h / rows - size / 2));
            item.points.add(corners(left, top, left + size, top + size));
        }
        return item;
    }

    private static PointF[] corners(float left, float top, float right, float bottom) {
        return new PointF[]{new PointF(left, top), new PointF(right, top), new PointF(right, bottom), new PointF(left, bottom)};
    }

    /** One preset: a shape per photo, the masked cells, and the cell drawn over the others. */
    public static class Item {
        public List<PointF[]> points = new ArrayList<>();
        public List<CellInfo> cells = new ArrayList<>();
        private int selected = -1;

        /** The mask drawable ids that cells gives cell i, or null when it has none. */
        public int[] getMaskIds(int i) {
            // Collects every value for index i, in the order of cells: for cells [(2, heart)],
            // getMaskIds(2) is {heart} and getMaskIds(0) is null.
            int[] ids = null;
            for (CellInfo cell : cells) {
                if (cell.index == i) {
                    ids = ids == null ? new int[1] : java.util.Arrays.copyOf(ids, ids.length + 1);
                    ids[ids.length - 1] = cell.value;
                }
            }
            return ids;
        }

        /** The centre cell laid over the others, or -1. */
        public int getSelected() {
            return selected;
        }
    }
}
