// Stand-in for the liveness / OCR plug-in's OcrCard bean (the plug-in's library can't be had here):
// SDKUserInfo only creates and holds one, so it has no members yet.
package credit.ccx.com.plug.bean;

public class OcrCard {
}
