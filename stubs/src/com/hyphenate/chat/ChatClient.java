// Stand-in for the Hyphenate help desk SDK's ChatClient (the help desk service can't be had here):
// nobody is logged in, and logging out succeeds at once.
package com.hyphenate.chat;

import com.hyphenate.helpdesk.callback.Callback;

public class ChatClient {
    private static final ChatClient INSTANCE = new ChatClient();
    private boolean loggedIn;

    public static ChatClient getInstance() {
        return INSTANCE;
    }

    public boolean isLoggedInBefore() {
        return loggedIn;
    }

    public void logout(boolean unbindToken, Callback callback) {
        loggedIn = false;
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
