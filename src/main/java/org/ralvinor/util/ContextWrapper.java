/*
 * Produces a context whose configuration forces font scale 1 while keeping every other setting of
 * the given context.
 */
package org.ralvinor.util;

import android.content.Context;
import android.content.res.Configuration;

public class ContextWrapper extends android.content.ContextWrapper {

    public ContextWrapper(Context base) {
        super(base);
    }

    //把系統字型大小設定值改回 1.0, 讓使用者無論怎麼調整系統字型大小App的字都不會改變
    //在需要固定字型大小的地方用到
    public static ContextWrapper withDefaultFontScale(Context context) {
        // Copied so the caller's live Configuration object is left untouched.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        context.getResources().getDisplayMetrics();
        configuration.fontScale = 1;
        Context ctx = context.createConfigurationContext(configuration);
        return new ContextWrapper(ctx);
    }
}
