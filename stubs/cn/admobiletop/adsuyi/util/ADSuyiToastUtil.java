// Stand-in for the ad SDK the ADSuyi plugin calls: a short toast.
package cn.admobiletop.adsuyi.util;

import android.content.Context;
import android.widget.Toast;

public final class ADSuyiToastUtil {
    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
