/*
 * Holds fourteen private static final arrays of bundled drawable resource ids and hands them out
 * as ColorPalette entries through two static methods. getStickerCategories wraps ten of the arrays
 * and getIconCategories wraps the other four, so each array appears in exactly one of the two
 * lists. Both methods build a new ArrayList and new ColorPalette objects on every call, passing
 * the arrays themselves rather than copies made here. No field changes after class loading, so the
 * methods may be called in any order and any number of times. Adding a category means declaring
 * its array and adding one line to one of the methods.
 */
package com.JalnoLia.CatFace.PhotoEditor.utils;

import com.JalnoLia.CatFace.PhotoEditor.R;
import com.JalnoLia.CatFace.PhotoEditor.photosquare.palette.ColorPalette;

import java.util.ArrayList;
import java.util.List;

/**
 * Static catalogue of bundled sticker drawables grouped into categories.
 */
public class StickerData {


    /**
     * Each array lists one category's drawables in numbered order; every name must exist as a
     * drawable or the build fails. Cute holds 12 entries.
     */
    private static final int[] cuteIds = {
            R.drawable.cute1, R.drawable.cute2, R.drawable.cute3, R.drawable.cute4, R.drawable.cute5, R.drawable.cute6, R.drawable.cute7, R.drawable.cute8, R.drawable.cute9,
            R.drawable.cute10, R.drawable.cute11, R.drawable.cute12
    };
    /**
     * Heart category, 15 entries.
     */
    private static final int[] heartIds = {
            R.drawable.heart1, R.drawable.heart2, R.drawable.heart3, R.drawable.heart4, R.drawable.heart5, R.drawable.heart6, R.drawable.heart7, R.drawable.heart8, R.drawable.heart9,
            R.drawable.heart10, R.drawable.heart11, R.drawable.heart12, R.drawable.heart13, R.drawable.heart14, R.drawable.heart15
    };
    /**
     * Story category, 36 entries; the drawables are named tory1 to tory36.
     */
    private static final int[] storyIds = {
            R.drawable.tory1, R.drawable.tory2, R.drawable.tory3, R.drawable.tory4, R.drawable.tory5, R.drawable.tory6,
            R.drawable.tory7, R.drawable.tory8, R.drawable.tory9, R.drawable.tory10, R.drawable.tory11, R.drawable.tory12,
            R.drawable.tory13, R.drawable.tory14, R.drawable.tory15, R.drawable.tory16, R.drawable.tory17, R.drawable.tory18,
            R.drawable.tory19, R.drawable.tory20, R.drawable.tory21, R.drawable.tory22, R.drawable.tory23, R.drawable.tory24,
            R.drawable.tory25, R.drawable.tory26, R.drawable.tory27, R.drawable.tory28, R.drawable.tory29, R.drawable.tory30,
            R.drawable.tory31, R.drawable.tory32, R.drawable.tory33, R.drawable.tory34, R.drawable.tory35, R.drawable.tory36
    };
    /**
     * Violet category, 15 entries.
     */
    private static final int[] violetIds = {
            R.drawable.violet1, R.drawable.violet2, R.drawable.violet3, R.drawable.violet4, R.drawable.violet5, R.drawable.violet6, R.drawable.violet7, R.drawable.violet8, R.drawable.violet9,
            R.drawable.violet10, R.drawable.violet11, R.drawable.violet12, R.drawable.violet13, R.drawable.violet14, R.drawable.violet15
    };
    /**
     * Smile emoticons, 80 entries.
     */
    private static final int[] emoticonSmileIds = {
            R.drawable.emoticon_smile1, R.drawable.emoticon_smile2, R.drawable.emoticon_smile3, R.drawable.emoticon_smile4, R.drawable.emoticon_smile5, R.drawable.emoticon_smile6, R.drawable.emoticon_smile7, R.drawable.emoticon_smile8,
            R.drawable.emoticon_smile9, R.drawable.emoticon_smile10, R.drawable.emoticon_smile11, R.drawable.emoticon_smile12, R.drawable.emoticon_smile13, R.drawable.emoticon_smile14, R.drawable.emoticon_smile15, R.drawable.emoticon_smile16,
            R.drawable.emoticon_smile17, R.drawable.emoticon_smile18, R.drawable.emoticon_smile19, R.drawable.emoticon_smile20, R.drawable.emoticon_smile21, R.drawable.emoticon_smile22, R.drawable.emoticon_smile23, R.drawable.emoticon_smile24,
            R.drawable.emoticon_smile25, R.drawable.emoticon_smile26, R.drawable.emoticon_smile27, R.drawable.emoticon_smile28, R.drawable.emoticon_smile29, R.drawable.emoticon_smile30, R.drawable.emoticon_smile31, R.drawable.emoticon_smile32,
            R.drawable.emoticon_smile33, R.drawable.emoticon_smile34, R.drawable.emoticon_smile35, R.drawable.emoticon_smile36, R.drawable.emoticon_smile37, R.drawable.emoticon_smile38, R.drawable.emoticon_smile39, R.drawable.emoticon_smile40,
            R.drawable.emoticon_smile41, R.drawable.emoticon_smile42, R.drawable.emoticon_smile43, R.drawable.emoticon_smile44, R.drawable.emoticon_smile45, R.drawable.emoticon_smile46, R.drawable.emoticon_smile47, R.drawable.emoticon_smile48,
            R.drawable.emoticon_smile49, R.drawable.emoticon_smile50, R.drawable.emoticon_smile51, R.drawable.emoticon_smile52, R.drawable.emoticon_smile53, R.drawable.emoticon_smile54, R.drawable.emoticon_smile55, R.drawable.emoticon_smile56,
            R.drawable.emoticon_smile57, R.drawable.emoticon_smile58, R.drawable.emoticon_smile59, R.drawable.emoticon_smile60, R.drawable.emoticon_smile61, R.drawable.emoticon_smile62, R.drawable.emoticon_smile63, R.drawable.emoticon_smile64,
            R.drawable.emoticon_smile65, R.drawable.emoticon_smile66, R.drawable.emoticon_smile67, R.drawable.emoticon_smile68, R.drawable.emoticon_smile69, R.drawable.emoticon_smile70, R.drawable.emoticon_smile71, R.drawable.emoticon_smile72,
            R.drawable.emoticon_smile73, R.drawable.emoticon_smile74, R.drawable.emoticon_smile75, R.drawable.emoticon_smile76, R.drawable.emoticon_smile77, R.drawable.emoticon_smile78, R.drawable.emoticon_smile79, R.drawable.emoticon_smile80
    };

    /**
     * Newer emoticons, 31 entries.
     */
    private static final int[] emoticonNewIds = {
            R.drawable.emoticon_new1, R.drawable.emoticon_new2, R.drawable.emoticon_new3, R.drawable.emoticon_new4, R.drawable.emoticon_new5, R.drawable.emoticon_new6, R.drawable.emoticon_new7, R.drawable.emoticon_new8, R.drawable.emoticon_new9,
            R.drawable.emoticon_new10, R.drawable.emoticon_new11, R.drawable.emoticon_new12, R.drawable.emoticon_new13, R.drawable.emoticon_new14, R.drawable.emoticon_new15, R.drawable.emoticon_new16, R.drawable.emoticon_new17, R.drawable.emoticon_new18,
            R.drawable.emoticon_new19, R.drawable.emoticon_new20, R.drawable.emoticon_new21, R.drawable.emoticon_new22, R.drawable.emoticon_new23, R.drawable.emoticon_new24, R.drawable.emoticon_new25, R.drawable.emoticon_new26,R.drawable.emoticon_new27,
            R.drawable.emoticon_new28,R.drawable.emoticon_new29, R.drawable.emoticon_new30, R.drawable.emoticon_new31
    };

    /**
     * Animal stickers, 60 entries.
     */
    private static final int[] animalStickerIds = {
            R.drawable.animal_sticker1, R.drawable.animal_sticker2, R.drawable.animal_sticker3, R.drawable.animal_sticker4, R.drawable.animal_sticker5, R.drawable.animal_sticker6, R.drawable.animal_sticker7, R.drawable.animal_sticker8, R.drawable.animal_sticker9,
            R.drawable.animal_sticker10, R.drawable.animal_sticker11, R.drawable.animal_sticker12, R.drawable.animal_sticker13, R.drawable.animal_sticker14, R.drawable.animal_sticker15, R.drawable.animal_sticker16, R.drawable.animal_sticker17, R.drawable.animal_sticker18,
            R.drawable.animal_sticker19, R.drawable.animal_sticker20, R.drawable.animal_sticker21, R.drawable.animal_sticker22, R.drawable.animal_sticker23, R.drawable.animal_sticker24, R.drawable.animal_sticker25, R.drawable.animal_sticker26, R.drawable.animal_sticker27,
            R.drawable.animal_sticker28, R.drawable.animal_sticker29, R.drawable.animal_sticker30, R.drawable.animal_sticker31, R.drawable.animal_sticker32, R.drawable.animal_sticker33, R.drawable.animal_sticker34, R.drawable.animal_sticker35, R.drawable.animal_sticker36,
            R.drawable.animal_sticker37, R.drawable.animal_sticker38, R.drawable.animal_sticker39, R.drawable.animal_sticker40, R.drawable.animal_sticker41, R.drawable.animal_sticker42, R.drawable.animal_sticker43, R.drawable.animal_sticker44, R.drawable.animal_sticker45,
            R.drawable.animal_sticker46, R.drawable.animal_sticker47, R.drawable.animal_sticker48, R.drawable.animal_sticker49, R.drawable.animal_sticker50, R.drawable.animal_sticker51, R.drawable.animal_sticker52, R.drawable.animal_sticker53, R.drawable.animal_sticker54,
            R.drawable.animal_sticker55, R.drawable.animal_sticker56, R.drawable.animal_sticker57, R.drawable.animal_sticker58, R.drawable.animal_sticker59, R.drawable.animal_sticker60
    };
    /**
     * Food stickers, 80 entries, tied with the smile set as the largest arrays.
     */
    private static final int[] foodsStickerIds = {
            R.drawable.foods_sticker1, R.drawable.foods_sticker2, R.drawable.foods_sticker3, R.drawable.foods_sticker4, R.drawable.foods_sticker5, R.drawable.foods_sticker6, R.drawable.foods_sticker7, R.drawable.foods_sticker8, R.drawable.foods_sticker9,
            R.drawable.foods_sticker10, R.drawable.foods_sticker11, R.drawable.foods_sticker12, R.drawable.foods_sticker13, R.drawable.foods_sticker14, R.drawable.foods_sticker15, R.drawable.foods_sticker16, R.drawable.foods_sticker17, R.drawable.foods_sticker18,
            R.drawable.foods_sticker19, R.drawable.foods_sticker20, R.drawable.foods_sticker21, R.drawable.foods_sticker22, R.drawable.foods_sticker23, R.drawable.foods_sticker24, R.drawable.foods_sticker25, R.drawable.foods_sticker26, R.drawable.foods_sticker27,
            R.drawable.foods_sticker28, R.drawable.foods_sticker29, R.drawable.foods_sticker30, R.drawable.foods_sticker31, R.drawable.foods_sticker32, R.drawable.foods_sticker33, R.drawable.foods_sticker34, R.drawable.foods_sticker35, R.drawable.foods_sticker36,
            R.drawable.foods_sticker37, R.drawable.foods_sticker38, R.drawable.foods_sticker39, R.drawable.foods_sticker40, R.drawable.foods_sticker41, R.drawable.foods_sticker42, R.drawable.foods_sticker43, R.drawable.foods_sticker44, R.drawable.foods_sticker45,
            R.drawable.foods_sticker46, R.drawable.foods_sticker47, R.drawable.foods_sticker48, R.drawable.foods_sticker49, R.drawable.foods_sticker50, R.drawable.foods_sticker51, R.drawable.foods_sticker52, R.drawable.foods_sticker53, R.drawable.foods_sticker54,
            R.drawable.foods_sticker55, R.drawable.foods_sticker56, R.drawable.foods_sticker57, R.drawable.foods_sticker58, R.drawable.foods_sticker59, R.drawable.foods_sticker60, R.drawable.foods_sticker61, R.drawable.foods_sticker62, R.drawable.foods_sticker63,
            R.drawable.foods_sticker64, R.drawable.foods_sticker65, R.drawable.foods_sticker66, R.drawable.foods_sticker67, R.drawable.foods_sticker68, R.drawable.foods_sticker69, R.drawable.foods_sticker70, R.drawable.foods_sticker71, R.drawable.foods_sticker72,
            R.drawable.foods_sticker73, R.drawable.foods_sticker74, R.drawable.foods_sticker75, R.drawable.foods_sticker76, R.drawable.foods_sticker77, R.drawable.foods_sticker78, R.drawable.foods_sticker79, R.drawable.foods_sticker80
    };
    /**
     * Face stickers, 32 entries.
     */
    private static final int[] faceStickerIds = {
            R.drawable.face_sticker1, R.drawable.face_sticker2, R.drawable.face_sticker3, R.drawable.face_sticker4, R.drawable.face_sticker5, R.drawable.face_sticker6, R.drawable.face_sticker7, R.drawable.face_sticker8, R.drawable.face_sticker9,
            R.drawable.face_sticker10, R.drawable.face_sticker11,R.drawable.face_sticker12, R.drawable.face_sticker13,R.drawable.face_sticker14,R.drawable.face_sticker15, R.drawable.face_sticker16, R.drawable.face_sticker17, R.drawable.face_sticker18, R.drawable.face_sticker19,
            R.drawable.face_sticker20, R.drawable.face_sticker21, R.drawable.face_sticker22, R.drawable.face_sticker23, R.drawable.face_sticker24, R.drawable.face_sticker25, R.drawable.face_sticker26, R.drawable.face_sticker27, R.drawable.face_sticker28,
            R.drawable.face_sticker29, R.drawable.face_sticker30, R.drawable.face_sticker31, R.drawable.face_sticker32
    };
    /**
     * Ear stickers, 20 entries.
     */
    private static final int[] earsStickerIds = {
            R.drawable.ears_sticker1, R.drawable.ears_sticker2, R.drawable.ears_sticker3, R.drawable.ears_sticker4, R.drawable.ears_sticker5, R.drawable.ears_sticker6, R.drawable.ears_sticker7, R.drawable.ears_sticker8, R.drawable.ears_sticker9,
            R.drawable.ears_sticker10, R.drawable.ears_sticker11,R.drawable.ears_sticker12, R.drawable.ears_sticker13,R.drawable.ears_sticker14,R.drawable.ears_sticker15, R.drawable.ears_sticker16, R.drawable.ears_sticker17, R.drawable.ears_sticker18, R.drawable.ears_sticker19,
            R.drawable.ears_sticker20
    };
    /**
     * Stickers under the eyea name, 40 entries.
     */
    private static final int[] eyeaStickerIds = {
            R.drawable.eyea_sticker1, R.drawable.eyea_sticker2, R.drawable.eyea_sticker3, R.drawable.eyea_sticker4, R.drawable.eyea_sticker5, R.drawable.eyea_sticker6, R.drawable.eyea_sticker7, R.drawable.eyea_sticker8, R.drawable.eyea_sticker9,
            R.drawable.eyea_sticker10, R.drawable.eyea_sticker11,R.drawable.eyea_sticker12, R.drawable.eyea_sticker13,R.drawable.eyea_sticker14,R.drawable.eyea_sticker15, R.drawable.eyea_sticker16, R.drawable.eyea_sticker17, R.drawable.eyea_sticker18, R.drawable.eyea_sticker19,
            R.drawable.eyea_sticker20, R.drawable.eyea_sticker21, R.drawable.eyea_sticker22, R.drawable.eyea_sticker23, R.drawable.eyea_sticker24, R.drawable.eyea_sticker25, R.drawable.eyea_sticker26, R.drawable.eyea_sticker27, R.drawable.eyea_sticker28,
            R.drawable.eyea_sticker29, R.drawable.eyea_sticker30, R.drawable.eyea_sticker31, R.drawable.eyea_sticker32, R.drawable.eyea_sticker33, R.drawable.eyea_sticker34, R.drawable.eyea_sticker35, R.drawable.eyea_sticker36,R.drawable.eyea_sticker37,
            R.drawable.eyea_sticker38, R.drawable.eyea_sticker39, R.drawable.eyea_sticker40
    };
    /**
     * Glass stickers, 25 entries.
     */
    private static final int[] glassStickerIds = {
            R.drawable.glass_sticker1, R.drawable.glass_sticker2, R.drawable.glass_sticker3, R.drawable.glass_sticker4, R.drawable.glass_sticker5, R.drawable.glass_sticker6, R.drawable.glass_sticker7, R.drawable.glass_sticker8, R.drawable.glass_sticker9,
            R.drawable.glass_sticker10, R.drawable.glass_sticker11,R.drawable.glass_sticker12, R.drawable.glass_sticker13,R.drawable.glass_sticker14,R.drawable.glass_sticker15, R.drawable.glass_sticker16, R.drawable.glass_sticker17, R.drawable.glass_sticker18,
            R.drawable.glass_sticker19, R.drawable.glass_sticker20, R.drawable.glass_sticker21, R.drawable.glass_sticker22, R.drawable.glass_sticker23, R.drawable.glass_sticker24, R.drawable.glass_sticker25
    };
    /**
     * Hat stickers, 18 entries.
     */
    private static final int[] hatStickerIds = {
            R.drawable.hat_sticker1, R.drawable.hat_sticker2, R.drawable.hat_sticker3, R.drawable.hat_sticker4, R.drawable.hat_sticker5, R.drawable.hat_sticker6, R.drawable.hat_sticker7, R.drawable.hat_sticker8, R.drawable.hat_sticker9,
            R.drawable.hat_sticker10, R.drawable.hat_sticker11,R.drawable.hat_sticker12, R.drawable.hat_sticker13,R.drawable.hat_sticker14,R.drawable.hat_sticker15, R.drawable.hat_sticker16, R.drawable.hat_sticker17, R.drawable.hat_sticker18
    };
    /**
     * Pic stickers, 12 entries.
     */
    private static final int[] picStickerIds = {
            R.drawable.pic_sticker1, R.drawable.pic_sticker2, R.drawable.pic_sticker3, R.drawable.pic_sticker4, R.drawable.pic_sticker5, R.drawable.pic_sticker6, R.drawable.pic_sticker7, R.drawable.pic_sticker8, R.drawable.pic_sticker9,
            R.drawable.pic_sticker10, R.drawable.pic_sticker11,R.drawable.pic_sticker12
    };

    /**
     * Builds a fresh list on every call, so a caller may reorder or trim it without affecting
     * later calls. The order of the add calls is the order of the returned list, so moving a line
     * moves that category's position.
     */
    public static List<ColorPalette> getStickerCategories() {
        // Starts at the default ArrayList capacity and is filled by the ten add calls below.
        // Nothing else keeps a reference to this list, so once it is returned the caller is the
        // only holder.
        List<ColorPalette> data = new ArrayList<>();
        // Arguments are a name string, one drawable id, and the id array for the category; here
        // the single id is always one of the category's own stickers, for example face_sticker31
        // from the 32 face ids.
        data.add(new ColorPalette("face_sticker",R.drawable.face_sticker31, faceStickerIds));
        // The name string matches the drawable name prefix of the array it is paired with; keep
        // them aligned when adding a category.
        data.add(new ColorPalette("ears_sticker",R.drawable.ears_sticker1, earsStickerIds));
        // Third entry, index 2. The single id is chosen by drawable name: eyea_sticker3 is the
        // third element, index 2, of the 40 eyea ids. Reordering or trimming eyeaStickerIds leaves
        // this id unchanged, so the two have to be kept in step by hand.
        data.add(new ColorPalette("eyea_sticker",R.drawable.eyea_sticker3, eyeaStickerIds));
        // Fourth entry, index 3. glass_sticker2 is element 1 of the 25 glass ids. A single id
        // missing from R.drawable stops the build, just as a missing array entry does.
        data.add(new ColorPalette("glass_sticker",R.drawable.glass_sticker2, glassStickerIds));
        // Fifth entry, index 4, after face, ears, eyea and glass. hat_sticker9 is element 8 of the
        // 18 hat ids, so it lies within the array's index range of 0 to 17.
        data.add(new ColorPalette("hat_sticker",R.drawable.hat_sticker9, hatStickerIds));
        // The 80-entry smile set sits in the middle of the list, between hats and pic stickers.
        data.add(new ColorPalette("emoticon_smile",R.drawable.emoticon_smile8, emoticonSmileIds));
        // Seventh entry, index 6, right after the smile set. pic_sticker10 is element 9 of the 12
        // pic ids. At 12 entries, this is the smallest array passed in this method.
        data.add(new ColorPalette("pic_sticker",R.drawable.pic_sticker10, picStickerIds));
        // Eighth entry, index 7. emoticon_new13 is element 12 of the 31 ids in emoticonNewIds. The
        // name string emoticon_new matches that array's drawable prefix, as the pairing rule above
        // requires.
        data.add(new ColorPalette("emoticon_new",R.drawable.emoticon_new13, emoticonNewIds));
        // Ninth entry, index 8. animal_sticker20 is element 19 of the 60 animal ids. Only the
        // foods entry follows, so the last index of the returned list holds foods, not animals.
        data.add(new ColorPalette("animal_sticker",R.drawable.animal_sticker20, animalStickerIds));
        // Ten categories in all: 32+20+40+25+18+80+12+31+60+80 = 398 sticker ids.
        data.add(new ColorPalette("foods_sticker",R.drawable.foods_sticker41, foodsStickerIds));

        // The result is a mutable ArrayList behind the List type, of size 10 with indexes 0 to 9
        // in the order of the adds above. Nothing is sorted or filtered, so a category's position
        // depends only on where its add line sits.
        return data;
    }
    /**
     * Second catalogue, also rebuilt per call, for the story, heart, cute and violet sets.
     */
    public static List<ColorPalette> getIconCategories() {
        // Follows the same pattern as getStickerCategories: a new list on each call, filled in add
        // order. Index 0 is therefore always the story entry and index 3 always the violet entry.
        List<ColorPalette> data = new ArrayList<>();
        // All four entries share the same empty name, so only their position or their single
        // drawable id tells them apart. That id is a dedicated icon drawable rather than a member
        // of the array.
        data.add(new ColorPalette("",R.drawable.icon_stories, storyIds));
        // Index 1 is the heart set of 15 ids. It is paired with icon_heart, which is not one of
        // the heart1 to heart15 ids in heartIds.
        data.add(new ColorPalette("",R.drawable.icon_heart, heartIds));
        // The cute set uses icon2 as its single drawable id.
        data.add(new ColorPalette("",R.drawable.icon2, cuteIds));
        // Index 3, the last of the four, is the violet set of 15 ids, the same size as the heart
        // set. It is paired with icon_violet, which is not in violetIds.
        data.add(new ColorPalette("",R.drawable.icon_violet, violetIds));

        // Four categories: 36+15+12+15 = 78 ids.
        return data;
    }

}
