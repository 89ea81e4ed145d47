// Stand-in for the Hyphenate help desk SDK's ChatClient (the help desk service can't be had here):
// nobody is logged in at first; logging in and logging out succeed at once.
package com.hyphenate.chat;

import com.hyphenate.helpdesk.callback.Callback;

public class ChatClient {
    private static final ChatClient INSTANCE = new ChatClient();
    /**
     * Kept only in memory, so unlike the SDK, whose login survives a restart, this is false again
     * in each new process.
     */
    private boolean loggedIn;

    public static ChatClient getInstance() {
        return INSTANCE;
    }

    public boolean isLoggedInBefore() {
        return loggedIn;
    }

    public void login(String userName, String password, Callback callback) {
        loggedIn = true;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public void logout(boolean unbindToken, Callback callback) {
        loggedIn = false;
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
