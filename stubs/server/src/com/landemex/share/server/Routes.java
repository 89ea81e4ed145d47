package com.landemex.share.server;

/**
 * Part of the backend stand-in: one area of the app's backend (home, account, ...), adding its
 * endpoints to the stub server. List each area in {@link Areas}.
 */
public interface Routes {
	void register(StubServer server);
}
