// Stand-in for the hot-fix patch loader: it loads no code.
package cn.jiajixin.nuwa;

import android.content.Context;

public class Nuwa {
    public static void init(Context context) {
    }

    public static void loadPatch(Context context, String patchPath) {
    }
}
