package com.alnevio.online.widget;

import android.view.MotionEvent;
import android.view.View;

class ChatTouchListener implements android.view.View.OnTouchListener {
    final ChatBottomLayout chatBottomLayout;

    ChatTouchListener(ChatBottomLayout chatbottomlayout) {
        super();
        chatBottomLayout = chatbottomlayout;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionevent) {
        // Marks this layout's edit text as the shared one and calls setMode(3). Returning
        // false lets the edit text still handle the touch for focus and cursor placement.
        ChatBottomLayout.sharedEditText = chatBottomLayout.inputText;
        chatBottomLayout.setMode(3);
        return false;
    }
}
