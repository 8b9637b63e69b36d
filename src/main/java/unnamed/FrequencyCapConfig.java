/*
 * Limits how often something is shown per day on networks other than Wi-Fi, keeping a
 * "yyyyMMdd|count" record in SharedPrefs under storageKey. isWithinLimit compares today's stored
 * count with maxPerDay. recordCount adds to today's count, or restarts it on a new day. getLimit
 * computes a numeric limit and takes the larger of it and the next check in the CheckBase chain.
 * On Wi-Fi, isWithinLimit always allows and recordCount stores nothing.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.text.TextUtils;

/**
 * 日播放次数限制
 */
public class FrequencyCapConfig extends CheckBase {
    public boolean limitEnabled; //是否开启每日次数配置
    /**
     * Read only by getLimit, while limitEnabled and maxPerDay are read only by isWithinLimit.
     */
    public int configuredLimit; //最大播放次数
    public Context context;
    public int maxPerDay; //一天最多多少次
    /**
     * The constructor always overwrites this default through configure.
     */
    public String storageKey = "iKey"; //存储key
    public int baseLimit = 0; //默认播放次数

    public FrequencyCapConfig(Context context, boolean limitEnabled, int configuredLimit, int maxPerDay, String storageKey, int baseLimit) {
        configure(context, limitEnabled, configuredLimit, maxPerDay, storageKey, baseLimit);
    }

    public final void configure(Context context, boolean limitEnabled, int configuredLimit, int maxPerDay, String storageKey, int baseLimit) {
        this.context = context;
        this.limitEnabled = limitEnabled;
        this.configuredLimit = configuredLimit;
        this.maxPerDay = maxPerDay;
        this.storageKey = storageKey;
        this.baseLimit = baseLimit;
    }

    /**
     * 次数计数限制
     */
    @Override
    public int getLimit() {
        int localCount;
        int networkType = ConnectivityUtil.getNetworkType(context);
        boolean isWifi = networkType == ConnectivityManager.TYPE_WIFI;
        // On Wi-Fi, or with configuredLimit of 0 or less, the result is baseLimit when it is
        // positive and otherwise unlimited. With baseLimit 0 the result is Integer.MAX_VALUE, and
        // with baseLimit 3 it is 3. On mobile data with configuredLimit 5 the result is 5.
        if (isWifi || configuredLimit <= 0) {
            localCount = (baseLimit > 0 && baseLimit < Integer.MAX_VALUE) ? baseLimit : Integer.MAX_VALUE;
        } else {
            localCount = configuredLimit;
        }
        // 取自身与链上下一个检查中较大的次数
        if (next != null) {
            // The most permissive check in the chain wins: a local 5 with a next check of 8
            // returns 8.
            return Math.max(localCount, next.getLimit());
        }
        return localCount;
    }

    @Override
    public boolean isWithinLimit() {
        int networkType = ConnectivityUtil.getNetworkType(context);
        if (networkType == ConnectivityManager.TYPE_WIFI) {//wifi不限制展示
            return true;
        } else if (!limitEnabled) {//未开启次数配置
            return true;
        } else {
            String displayTime = SharedPrefs.getString(context, storageKey);
            if (TextUtils.isEmpty(displayTime)) {//本地没有记录展示信息
                return true;
            } else {
                // The pipe is escaped because split takes a regular expression.
                String[] dis = displayTime.split("\\|");
                if (dis == null || dis.length < 2) {//记录解析异常，清空
                    SharedPrefs.remove(context, storageKey);
                    return true;
                } else {
                    String date = dis[0];
                    String kDate = DateUtil.format(System.currentTimeMillis(), "yyyyMMdd");
                    // A record from another day is stale and allows showing. For today, stored
                    // count 2 with maxPerDay 3 allows, and 3 blocks. A non-numeric count throws
                    // NumberFormatException.
                    return !kDate.equals(date) || Integer.parseInt(dis[1]) < maxPerDay;//同一天内比较次数上限
                }
            }
        }
    }

    @Override
    public void recordCount(int count) {
        int networkType = ConnectivityUtil.getNetworkType(context);
        if (networkType == ConnectivityManager.TYPE_WIFI) {
            return;
        }
        String kDate = DateUtil.format(System.currentTimeMillis(), "yyyyMMdd");
        String displayTime = SharedPrefs.getString(context, storageKey);
        int num;
        if (TextUtils.isEmpty(displayTime)) {//不存在记录，直接插入
            num = count;
        } else {//已存在记录，解析后当天累加，格式异常则清空
            String[] dis = displayTime.split("\\|");
            if (dis == null || dis.length < 2) {
                SharedPrefs.remove(context, storageKey);
                num = count;
            } else {
                if (kDate.equals(dis[0])) {//当天
                    // Stored count 2 for today plus count 1 writes 3, while a record from another
                    // day restarts at count.
                    num = count + Integer.parseInt(dis[1]);
                } else {//非当天
                    num = count;
                }
            }
        }
        // Each call rewrites the whole record with today's date.
        SharedPrefs.putString(context, storageKey, kDate + "|" + num);
    }
}
