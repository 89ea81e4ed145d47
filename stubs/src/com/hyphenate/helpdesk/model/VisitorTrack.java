// Stand-in for the Hyphenate help desk SDK's VisitorTrack: the goods a visitor looked at. The help
// desk is not rebuilt, so the stand-in takes the goods' fields and keeps none of them.
package com.hyphenate.helpdesk.model;

public class VisitorTrack {
    public VisitorTrack title(String title) {
        return this;
    }

    public VisitorTrack price(String price) {
        return this;
    }

    public VisitorTrack desc(String desc) {
        return this;
    }

    public VisitorTrack imageUrl(String imageUrl) {
        return this;
    }

    public VisitorTrack itemUrl(String itemUrl) {
        return this;
    }
}
