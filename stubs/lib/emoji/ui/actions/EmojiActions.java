// Stand-in for the emoji library's EmojiActions (outside code that can't be had here): the emoji
// button toggles a small popup of emoji, a tap on one types it into the edit field at the cursor,
// and a listener hears when the soft keyboard opens or closes under the root view.
package lib.emoji.ui.actions;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.devlibs.emoticon.Helper.EmojiconEditText;

public class EmojiActions {

    public interface KeyboardListener {
        void onKeyboardOpened();

        void onKeyboardClosed();
    }

    private static final int[] EMOJI = {0x1F600, 0x1F602, 0x1F60D, 0x1F60E, 0x1F622, 0x1F621, 0x1F44D, 0x2764, 0x1F389, 0x1F431};

    private final Context context;
    private final View rootView;
    private final EmojiconEditText editText;
    private final ImageView button;
    private PopupWindow popup;
    private KeyboardListener keyboardListener;
    private boolean keyboardOpen;

    public EmojiActions(Context context, View rootView, EmojiconEditText editText, ImageView button) {
        this.context = context;
        this.rootView = rootView;
        this.editText = editText;
        this.button = button;
    }

    /**
     * Makes the emoji button toggle the popup.
     */
    public void show() {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popup != null && popup.isShowing()) {
                    dismiss();
                } else {
                    popup = new PopupWindow(emojiRow(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    popup.showAsDropDown(button);
                }
            }
        });
    }

    /**
     * Closes the popup if it is open.
     */
    public void dismiss() {
        if (popup != null) {
            popup.dismiss();
            popup = null;
        }
    }

    /**
     * The keyboard counts as open while it hides more than a quarter of the root view's window.
     */
    public void setKeyboardListener(KeyboardListener listener) {
        keyboardListener = listener;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                rootView.getWindowVisibleDisplayFrame(visible);
                int windowHeight = rootView.getRootView().getHeight();
                boolean open = windowHeight - visible.bottom > windowHeight / 4;
                if (open != keyboardOpen) {
                    keyboardOpen = open;
                    if (open) {
                        keyboardListener.onKeyboardOpened();
                    } else {
                        keyboardListener.onKeyboardClosed();
                    }
                }
            }
        });
    }

    private View emojiRow() {
        LinearLayout row = new LinearLayout(context);
        for (int codePoint : EMOJI) {
            final String emoji = new String(Character.toChars(codePoint));
            TextView item = new TextView(context);
            item.setText(emoji);
            item.setTextSize(24);
            item.setPadding(12, 12, 12, 12);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int start = Math.max(editText.getSelectionStart(), 0);
                    int end = Math.max(editText.getSelectionEnd(), 0);
                    editText.getText().replace(Math.min(start, end), Math.max(start, end), emoji);
                }
            });
            row.addView(item);
        }
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        scroll.addView(row);
        return scroll;
    }
}
