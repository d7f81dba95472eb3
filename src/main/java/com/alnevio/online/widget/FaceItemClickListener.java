/*
 * Handles a tap on an emoticon cell in one of two ways, chosen by whether the page came from an
 * archive. On built-in pages it edits the chat input: the last cell deletes one character, and
 * other cells insert the parsed face at the caret or over the selection. On archive pages it looks
 * the face up in the cached zip index and sends it as a GIF message through the chat fragment.
 */
package com.alnevio.online.widget;

import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.alnevio.online.domain.Triplet;
import com.alnevio.online.fragment.ChatFragment;
import com.alnevio.online.type.MessageType;
import com.alnevio.online.utils.EmojiUtil;
import com.alnevio.online.utils.ZipResourceUtils;

import java.util.HashMap;

class FaceItemClickListener implements AdapterView.OnItemClickListener {

    final EmoticonPanel panel;

    /**
     * The page's own cell array, so position indexes it directly.
     */
    final String[] faces;
    final String sourcePath;

    FaceItemClickListener(EmoticonPanel panel, String sourcePath, String[] faces) {
        this.panel = panel;
        this.sourcePath = sourcePath;
        this.faces = faces;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // A null source path means the group was added without an asset directory.
        boolean defaultFaceBook = sourcePath == null;
        if (defaultFaceBook) {
            // The last cell is treated as delete, matching where addGroup puts the delete key;
            // nothing happens when the field is empty.
            if (position == this.faces.length - 1) {
                if (this.panel.inputField.getEditableText().toString().length() > 0) {
                    // A key-down delete event acts like pressing backspace in the field.
                    KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                    this.panel.inputField.dispatchKeyEvent(event);
                }

            } else {
                // Limits the text to 140 characters, counted on the raw face string before
                // parsing.
                if (this.panel.inputField.getText().toString().length() + this.faces[position].length() <= 140) {
                    String text = this.panel.inputField.getEditableText().toString();
                    int selectionStart = this.panel.inputField.getSelectionStart();
                    int selectionEnd = this.panel.inputField.getSelectionEnd();
                    // With no text or no selection the face is appended at the end; with a caret
                    // it is inserted there; a selected range is replaced.
                    if (text.length() == 0 || selectionStart < 0) {
                        this.panel.inputField.append(EmojiUtil.parseEmoji(this.panel.context, this.faces[position]));
                    } else if (selectionStart == selectionEnd) {
                        this.panel.inputField.getEditableText().insert(selectionStart, EmojiUtil.parseEmoji(this.panel.context, this.faces[position]));
                    } else {
                        this.panel.inputField.getEditableText().replace(selectionStart, selectionEnd, EmojiUtil.parseEmoji(this.panel.context, this.faces[position]));
                    }
                }
            }
        } else if (this.panel.fragment instanceof ChatFragment) {
            // 发送表情包
            HashMap index = (HashMap) EmoticonPanel.expressionCache.get(this.sourcePath);
            // The index must have been cached by loadFile for this path.
            Triplet entry = (Triplet) index.get(this.faces[position]);
            String showOnPan = entry.third;
            String fileName = entry.second;
            String sendPath = ZipResourceUtils.extractEntryPath(sourcePath, entry); // 发送路径
            ((ChatFragment) this.panel.fragment).sendMessageExtra(MessageType.GIF, sendPath, showOnPan, fileName);
        }

    }

}
