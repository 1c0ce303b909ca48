package com.vivo.aisdk;

/**
 * @description: aisdk资源文件
 */

public final class R {
    private R() {}

    public static final class string {
        public static final int app_name = 2131492903;

        private string() {}
    }

}
