package credit.ccx.com.plug.util;

/**
        KEY_ACCOUNT   : string   : account id
        KEY_SCRET_CODE  : string : secret code
*/
public class Constants {
    public static float DEFAULT_CONFIDENCE = 76.5f;
    /**
     * Not final: PlugConfig.init overwrites this and KEY_SCRET_CODE at runtime, so readers get
     * whatever was last passed in.
     */
    public static String KEY_ACCOUNT        = "******";  // PUT ACCOUNT HERE
    public static String KEY_SCRET_CODE     = "******";  // PUT SCRET CODE HERE

    public static int  PAGE_LIVENESS        = 100;

    public static int  PAGE_DETECT_SUCCESS  = 1;
    public static int  PAGE_DETECT_FAIL     = 2;
    /**
     * Zero keeps this distinct from the success and fail codes 1 and 2.
     */
    public static int  PAGE_DETECT_FAIL_EXT = 0;

    public static int  TYPE_OCR             = 1;
    public static int  TYPE_DETECT          = 2;
    public static int  TYPE_NFC             = 3;
}
