// Stand-in for the Hyphenate help desk SDK's ContentFactory.
package com.hyphenate.helpdesk.model;

public class ContentFactory {
    public static VisitorTrack createVisitorTrack(String nickname) {
        return new VisitorTrack();
    }
}
