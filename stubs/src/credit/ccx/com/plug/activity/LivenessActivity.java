// Stand-in for the liveness plug-in's LivenessActivity (a camera liveness check; the engine and the
// device can't be had here): it returns at once with the plug-in's success code,
// Constants.PAGE_DETECT_SUCCESS, and the "result" extra its callers pass on.
package credit.ccx.com.plug.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import credit.ccx.com.plug.util.Constants;

public class LivenessActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        data.putExtra("result", "{\"resultcode\":" + Constants.PAGE_DETECT_SUCCESS + ",\"result\":\"活体检测成功\"}");
        setResult(Constants.PAGE_DETECT_SUCCESS, data);
        // Finishes inside onCreate, so no layout, camera permission or detection screen ever
        // appears.
        finish();
    }
}
