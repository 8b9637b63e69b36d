// Stand-in for the navigation SDK's service manager: hands out its one navigation service.
package com.amap.sctx.service;

import com.amap.sctx.service.interfaces.IAMapNaviService;

public class SCTXServiceManager {
    public static final IAMapNaviService naviService = new IAMapNaviService();

    public static <T> T getService(Class<T> type) {
        return type.cast(naviService);
    }
}
