// Stand-in for the emoji library's EmojiconEditText (outside code that can't be had here): the
// edit field that emoji are typed into; the platform draws emoji itself, so a plain EditText.
package com.devlibs.emoticon.Helper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class EmojiconEditText extends EditText {
    public EmojiconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
