/*
 * Stores ad data and the list of downloaded ad files in shared preferences, and decides whether a
 * stored ad can be shown. Storage depends on login state. Logged out, it uses the yy_sp_ad store
 * with single keys. Logged in, it uses yy_sp_ad_pc with one data key per user id, plus a
 * comma-separated index of those keys that removeOutdatedAds and validateAd walk to find files
 * other saved ads still use. Ad JSON goes in through saveServiceData, comes back through
 * getServiceData and is turned into AdData by parseAdData. validateAd then matches each item's
 * backgroundImgMd5 against the cached file list and fills in its local path. Ad files are named by
 * their md5 inside the ad file directory, which is how every delete path finds them.
 */
package unnamed;

import android.text.TextUtils;

import com.autonavi.utils.io.IOUtil;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdCache {

    /**
     * Readiness flag behind isDataReady and setDataReady; it starts false, and within this class
     * only setDataReady changes it.
     */
    public static boolean dataReady = false;

    /**
     * Normalizes optional JSON strings: null, empty and the text "null" in any letter case all
     * become null, so callers only test one case.
     */
    public static String nullIfEmpty(String s) {
        if (TextUtils.isEmpty(s)) {
            return null;
        }
        if ("null".equalsIgnoreCase(s)) {
            return null;
        }
        return s;
    }

    /**
     * Needs at least one element; an empty array throws ArrayIndexOutOfBoundsException at
     * values[0]. Example: {5, 9, 3} starts at 5, replaces it with 9, then keeps 9.
     */
    public static long maxLong(long[] values) {
        long max = values[0];
        for (int i = 1; i < values.length; i++) {
            if (values[i] > max) max = values[i];
        }
        return max;
    }

    /**
     * Clears the whole logged-out store, which holds yy_sp_key_data_400 and yy_sp_key_file_cache;
     * the per-user store yy_sp_ad_pc is left as it is.
     */
    public static void clearAdData() {
        ServiceLocator.getService(PrefsManager.class)
                .get("yy_sp_ad")
                .clear();
    }

    /**
     * 删除已保存数据中不再被当前广告引用的文件
     */
    public static void removeOutdatedAds(AdData adInfo, boolean hasOperatedData) {
        // Does anything only when the user is logged in, hasOperatedData is true and the index of
        // per-user keys is non-empty; adInfo and its items must then be non-null.
        if (AppOpenAdManager.isUserLoggedIn()) {
            if (hasOperatedData) {
                SharedPrefs prefs = ServiceLocator.getService(PrefsManager.class).get("yy_sp_ad_pc");
                String pName = prefs.getString("yy_sp_key_service_data_pc_name", "");
                if (!TextUtils.isEmpty(pName)) {
                    // Splitting the index into a set drops repeated keys, so each saved entry is
                    // parsed once; entries that fail to parse are skipped.
                    String[] names = pName.split(",");
                    Set<String> tempName = new HashSet<>();
                    List<AdData> olds = new ArrayList<>();
                    Collections.addAll(tempName, names);
                    for (String str : tempName) {
                        String jsonData = prefs.getString(str, "");
                        AdData oldAdData = AdCache.parseAdData(jsonData);
                        if (oldAdData != null) {
                            olds.add(oldAdData);
                        }
                    }
                    if (!olds.isEmpty() && olds.size() > 0) {
                        int oldAdDataSize = olds.size();
                        int adItems = adInfo.items.size();
                        List<AdItem> oldItem = new ArrayList<>();

                        // Pools the items of every saved entry into one list, so an md5 shared by
                        // several saved entries appears in it several times.
                        for (int i = 0; i < oldAdDataSize; i++) {
                            if (olds.get(i).items != null && olds.get(i).items.size() > 0) {
                                oldItem.addAll(olds.get(i).items);
                            }
                        }

                        // count is the number of new items with the same non-empty md5, and an old
                        // file is deleted only while count stays 0. Example: old md5s {a, b}
                        // against new {b, c} delete only file a.
                        for (int i = 0; i < oldItem.size(); i++) {
                            String oldItemMd5 = oldItem.get(i).backgroundImgMd5;
                            int count = 0;
                            for (int j = 0; j < adItems; j++) {
                                String itemMd5 = adInfo.items.get(j).backgroundImgMd5;
                                if (!TextUtils.isEmpty(oldItemMd5)
                                        && !TextUtils.isEmpty(itemMd5)) {
                                    if (TextUtils.equals(oldItemMd5, itemMd5)) {
                                        count++;
                                    }
                                }
                            }
                            if (count == 0 && !TextUtils.isEmpty(oldItemMd5)) {
                                // The exists and isFile checks skip paths that are missing or are
                                // directories.
                                File file =
                                        new File(
                                                StorageUtil.getInstance()
                                                                .getAdFileDir()
                                                        + File.separator
                                                        + oldItem.get(i).backgroundImgMd5);
                                if (file.exists() && file.isFile()) {
                                    FileDeleter.delete(file);
                                }
                            }
                        }
                    } else {
                        // When none of the indexed entries parse, this branch deletes the files
                        // named by adInfo's own items instead.
                        List<AdItem> oldItem = adInfo.items;
                        int count = oldItem.size();
                        if (!oldItem.isEmpty()) {
                            for (int i = 0; i < count; i++) {
                                if (!TextUtils.isEmpty(oldItem.get(i).backgroundImgMd5)) {
                                    File file =
                                            new File(
                                                    StorageUtil.getInstance()
                                                                    .getAdFileDir()
                                                            + File.separator
                                                            + oldItem.get(i).backgroundImgMd5);
                                    if (file.exists() && file.isFile()) {
                                        FileDeleter.delete(file);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 是否有token
     */
    public static boolean hasToken() {
        // A non-empty partner id counts as a token; validateAd rejects every ad while it is empty.
        return !TextUtils.isEmpty(
                AppOpenAdManager.getPartnerId());
    }

    /**
     * 获取服务端返回的广告数据
     *
     * @return String
     */
    public static String getServiceData() {
        // Reads the same keys saveServiceData writes for the current login state and returns an
        // empty string when nothing is stored.
        if (AppOpenAdManager.isUserLoggedIn()) {
            SharedPrefs prefs = ServiceLocator.getService(PrefsManager.class).get("yy_sp_ad_pc");
            String userId = AppOpenAdManager.getUserId();
            return prefs.getString("yy_sp_key_service_data_pc_" + userId, "");
        } else {
            SharedPrefs prefs = ServiceLocator.getService(PrefsManager.class).get("yy_sp_ad");
            return prefs.getString("yy_sp_key_data_400", "");
        }
    }

    /**
     * 保存引导页是否展示过
     */
    public static void setGuideViewShown(boolean show) {
        SharedPrefs prefs = ServiceLocator.getService(PrefsManager.class).get("_native");
        // Written to the _native store rather than either ad store, so clearAdData leaves this
        // flag in place.
        prefs.putString("_guideview_show", show ? "1" : "0");
    }

    /**
     * 验证广告数据
     *
     * @param adInfo
     * @return
     */
    public static boolean validateAd(AdData adInfo) {
        // A null ad or a null item list is rejected at once, before the token check.
        if (adInfo != null && adInfo.items != null) {
            if (!AdCache.hasToken()) {
                return false;
            }
            String start = adInfo.startTime;
            String end = adInfo.endTime;
            // startTime and endTime must be decimal millisecond timestamps; otherwise
            // Long.parseLong throws NumberFormatException, and nothing here catches it.
            Date startDate = new Date(Long.parseLong(start));
            Date endDate = new Date(Long.parseLong(end));
            // Both bounds are exclusive. With start 1000 and end 2000, a now of 2000 is not before
            // the end and goes to the expired branch, and so does a now of 1000.
            Date now = new Date();
            // 判断广告有效期间的命中
            if (now.before(endDate) && now.after(startDate)) {
                // The file list comes from getFileCache under the current login state, so it only
                // matches files recorded by saveFileCache under that same state.
                String fileCache = AdCache.getFileCache();
                // 校验文件是否可访问
                List<CacheFile> cacheFiles = AdCache.parseFileList(fileCache);
                // An empty file list makes the ad invalid, including one where none of the
                // recorded files still exists.
                if (cacheFiles != null && cacheFiles.size() > 0) {
                    // Maps md5 id to local path; if the list repeats an id, the later entry's path
                    // wins.
                    Map<String, String> idFile = new HashMap<>();
                    for (CacheFile cf : cacheFiles) {
                        idFile.put(cf.id, cf.filePath);
                    }
                    // Items lacking an image url or md5 are skipped. An item whose md5 has no
                    // cached file fails the whole ad at once, even though earlier items may
                    // already have had paths set.
                    for (AdItem it : adInfo.items) {
                        try {
                            if (!TextUtils.isEmpty(it.backgroundImgUrl)
                                    && !TextUtils.isEmpty(it.backgroundImgMd5)) {
                                if (!idFile.containsKey(it.backgroundImgMd5)) {
                                    return false;
                                }
                                // 按广告类型替换为缓存的文件路径
                                if (adInfo.adType == 1) {
                                    // adType 1 fills imagePath, 2 fills gifPath and 3 fills
                                    // videoPath; any other type sets no path but still lets the ad
                                    // count as valid.
                                    it.imagePath = idFile.get(it.backgroundImgMd5);
                                    continue;
                                }

                                if (adInfo.adType == 2) {
                                    it.gifPath = idFile.get(it.backgroundImgMd5);
                                    continue;
                                }

                                if (adInfo.adType == 3) {
                                    it.videoPath = idFile.get(it.backgroundImgMd5);
                                    continue;
                                }
                            }
                        } catch (Exception e) {
                            // An exception on one item is logged, and the loop goes on with the
                            // next item.
                            ExceptionLogger.log(e);
                        }
                    }

                    // Reached only when every item with both an image url and an md5 found its
                    // file.
                    return true;
                }
                return false;
            } else {
                // Outside the window, debug mode logs both bounds, formatted and raw, together
                // with the current time; control then falls through to the expiry handling below.
                if (AppOpenAdManager.isDebugMode()) {
                    SimpleDateFormat dateFormat =
                            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    AppOpenAdManager.logDebug(
                            "\u5f00\u5c4f\u5e7f\u544a\u5c55\u793a\u65f6\u95f4\u5df2\u8fc7\u671f\u3010"
                                    + dateFormat.format(startDate) + "(" + start + "),"
                                    + dateFormat.format(endDate) + "(" + end
                                    + ")\u3011\uff0c\u5f53\u524d\u65f6\u95f4:" + dateFormat.format(now)
                                    + ",\u4e0d\u5c55\u793a",
                            null);
                }
            }

            // 广告过期
            if (AppOpenAdManager.isUserLoggedIn()) {
                // 若已保存的数据与本次广告有相同文件，取这些数据中最大的结束时间，已过该时间才删除本次广告的文件；
                // 若没有相同文件，直接删除本次广告的文件。
                boolean haveOldAndNowSame = false;
                // If the index is empty or none of its entries parse, haveOldAndNowSame stays
                // false and no files are deleted.
                SharedPrefs prefs = ServiceLocator.getService(PrefsManager.class).get("yy_sp_ad_pc");
                String pName = prefs.getString("yy_sp_key_service_data_pc_name", "");
                if (!TextUtils.isEmpty(pName)) {
                    String[] names = pName.split(",");
                    Set<String> tempName = new HashSet<>();
                    List<Long> times = new ArrayList<>();
                    List<AdData> olds = new ArrayList<>();
                    Collections.addAll(tempName, names);
                    for (String str : tempName) {
                        String jsonData = prefs.getString(str, "");
                        AdData oldAdData = AdCache.parseAdData(jsonData);
                        if (oldAdData != null) {
                            olds.add(oldAdData);
                        }
                    }
                    if (!olds.isEmpty() && olds.size() > 0) {
                        int oldAdDataSize = olds.size();
                        int adItems = adInfo.items.size();
                        // The flag starts true here and drops to false at the first shared md5.
                        // times collects the saved entry's end time for every shared pair, so
                        // values may repeat.
                        haveOldAndNowSame = true;
                        for (int i = 0; i < oldAdDataSize; i++) {
                            List<AdItem> oldItems = olds.get(i).items;
                            if (oldItems != null && oldItems.size() > 0) {
                                int oldItemSize = oldItems.size();
                                for (int k = 0; k < oldItemSize; k++) {
                                    for (int j = 0; j < adItems; j++) {
                                        String oldItemMd5 = oldItems.get(k).backgroundImgMd5;
                                        String itemMd5 = adInfo.items.get(j).backgroundImgMd5;
                                        if (!TextUtils.isEmpty(oldItemMd5)
                                                && !TextUtils.isEmpty(itemMd5)) {
                                            if (TextUtils.equals(oldItemMd5, itemMd5)) {
                                                haveOldAndNowSame = false;
                                                // The saved entry's endTime must be a decimal
                                                // millisecond string, or Long.parseLong throws out
                                                // of validateAd.
                                                times.add(
                                                        Long.parseLong(olds.get(i).endTime));
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        if (!times.isEmpty()) {
                            // Files are deleted only once the latest shared end time has been
                            // reached. Example: shared entries end at 5000 and 9000; at now 7000
                            // the files stay, and at 9000 or later they go.
                            Date maxDate = new Date(maxLong(times.stream().mapToLong(x -> x).toArray()));
                            Date nowd = new Date();
                            if (!nowd.before(maxDate)) {
                                haveOldAndNowSame = true;
                            }
                        }
                    }
                }
                // haveOldAndNowSame 为 true 时删除本次广告的文件
                if (haveOldAndNowSame) {
                    deleteAdFiles(adInfo);
                }
            }
            // An ad outside its time window is always reported invalid, whether or not its files
            // were removed.
            return false;
        }
        return false;
    }

    /**
     * 删除一个广告下所有条目的本地文件
     *
     * @param adInfo adInfo
     */
    public static void deleteAdFiles(AdData adInfo) {
        // Requires adInfo.items to be non-null. Items with an empty md5 are skipped, and only
        // existing regular files are passed to FileDeleter.
        List<AdItem> oldItem = adInfo.items;
        int count = oldItem.size();
        if (!oldItem.isEmpty()) {
            for (int i = 0; i < count; i++) {
                if (!TextUtils.isEmpty(oldItem.get(i).backgroundImgMd5)) {
                    File file =
                            new File(
                                    StorageUtil.getInstance().getAdFileDir()
                                            + File.separator
                                            + oldItem.get(i).backgroundImgMd5);
                    if (file.exists() && file.isFile()) {
                        FileDeleter.delete(file);
                    }
                }
            }
        }
    }

    public static AdData parseAdData(String jsonData) {
        // Only the exact lowercase text "null" counts as no data here, unlike nullIfEmpty, which
        // ignores letter case.
        if (TextUtils.isEmpty(jsonData) || "null".equals(jsonData)) {
            return null;
        }
        try {
            JSONArray jsonArray = new JSONArray(jsonData);
            // Only the first array element is read. If it is missing or not an object, jobj is
            // null, and the exception that follows is logged and turned into a null result.
            JSONObject jobj = jsonArray.optJSONObject(0);
            AdData adData = new AdData();
            adData.adType = jobj.optInt("adType");
            adData.startTime = jobj.optString("startTime");
            adData.endTime = jobj.optString("endTime");
            jobj.optLong("tenantId");
            adData.operationId = jobj.optLong("operationId");
            jobj.optLong("parentId");
            adData.channelId = jobj.optString("channelId");
            adData.channel = jobj.optInt("channel");
            jobj.optString("adcode");
            adData.sort = jobj.optInt("sort");
            adData.limitedByPersonalization = jobj.optInt("limitedByPersonalization");
            adData.showTime = jobj.optInt("showTime");
            adData.advertisingLabel = jobj.optInt("advertisingLabel");
            adData.displayType = jobj.optInt("displayType");
            jobj.optInt("showSize");
            jobj.optInt("priority");
            jobj.optInt("businessType");
            //// item
            List<AdItem> adItems = new ArrayList<>();
            // Items come from the scroll array; when it is missing or empty the method returns
            // null, so an ad without items never parses.
            JSONArray itemsArray = jobj.optJSONArray("scroll");
            if (itemsArray != null && itemsArray.length() > 0) {
                for (int i = 0; i < itemsArray.length(); i++) {
                    // A non-object element gives a null itemObject, and the exception that follows
                    // aborts the whole parse with null.
                    JSONObject itemObject = itemsArray.optJSONObject(i);
                    AdItem adItem = new AdItem();
                    // optString yields an empty string for a missing key, and nullIfEmpty turns
                    // that into null, just like an explicit "null" text.
                    String bgColor = itemObject.optString("backgroundColor");
                    adItem.backgroundColor = AdCache.nullIfEmpty(bgColor);
                    adItem.backgroundImgUrl =
                            AdCache.nullIfEmpty(itemObject.optString("backgroundImgUrl"));
                    adItem.backgroundImgMd5 =
                            AdCache.nullIfEmpty(itemObject.optString("backgroundImgMd5"));
                    adItem.jumpLink =
                            AdCache.nullIfEmpty(itemObject.optString("jumpLink"));

                    adItems.add(adItem);
                }
                //// item
                adData.items = adItems;
                return adData;
            }
        } catch (Exception e) {
            ExceptionLogger.log(e);
        }
        return null;
    }

    public static ArrayList<CacheFile> parseFileList(String fileList) {
        // Never returns null. Empty input gives an empty list, and a JSONException is logged,
        // after which whatever list was built so far is returned.
        ArrayList<CacheFile> resArray = new ArrayList<>();
        if (!TextUtils.isEmpty(fileList)) {
            try {
                JSONArray fileArray = new JSONArray(fileList);
                for (int j = 0; j < fileArray.length(); j++) {
                    // Each element supplies an id, which is matched against item md5s, and a
                    // file_path. A non-object element gives a null fileObj, and only JSONException
                    // is caught here.
                    JSONObject fileObj = fileArray.optJSONObject(j);
                    CacheFile cacheFile = new CacheFile();
                    cacheFile.id = fileObj.optString("id");
                    cacheFile.filePath = fileObj.optString("file_path");
                    File exist = new File(cacheFile.filePath);
                    // 只保留文件仍存在的映射
                    if (exist.exists()) {
                        resArray.add(cacheFile);
                    }
                }
            } catch (JSONException e) {
                ExceptionLogger.log(e);
            }
        }
        return resArray;
    }

    /**
     * 数据是否已经就绪
     *
     * @return
     */
    public static boolean isDataReady() {
        return dataReady;
    }

    /**
     * 设置数据是否就绪
     *
     * @param dataReady
     */
    public static void setDataReady(boolean dataReady) {
        AdCache.dataReady = dataReady;
    }

    // 获取文件缓存列表
    public static List<CacheFile> getCachedFiles() {
        // Entries whose files have vanished from disk have already been dropped by parseFileList.
        return AdCache.parseFileList(getFileCache());
    }

    public static void saveServiceData(String data) {
        // Empty data is ignored, so a stored value is never overwritten with nothing.
        if (TextUtils.isEmpty(data)) {
            return;
        }
        if (!AppOpenAdManager.isUserLoggedIn()) {
            ServiceLocator.getService(PrefsManager.class).get("yy_sp_ad")
                    .putString("yy_sp_key_data_400", data);
        } else {
            SharedPrefs prefs = ServiceLocator.getService(PrefsManager.class).get("yy_sp_ad_pc");
            String pName = prefs.getString("yy_sp_key_service_data_pc_name", "");
            String userId = AppOpenAdManager.getUserId();
            // Logged-in data goes under a per-user key, and that key is then added to the
            // comma-separated index unless it is already listed.
            prefs.putString("yy_sp_key_service_data_pc_" + userId, data);
            if (!TextUtils.isEmpty(pName)) {
                String[] names = pName.split(",");
                int count = 0;
                // count reaches names.length only when no listed name equals this user's key.
                // Example: if the index holds only user a's key, a save for user b appends b's key
                // after a comma, and a second save for b leaves the index unchanged.
                for (int i = 0; i < names.length; i++) {
                    if (!TextUtils.equals("yy_sp_key_service_data_pc_" + userId, names[i])) {
                        count++;
                    }
                }
                if (count == names.length) {
                    prefs.putString("yy_sp_key_service_data_pc_name", pName + "," + "yy_sp_key_service_data_pc_" + userId);
                }
            } else {
                // The first logged-in save starts the index with just this user's key.
                prefs.putString("yy_sp_key_service_data_pc_name", "yy_sp_key_service_data_pc_" + userId);
            }
        }
    }

    /**
     * Empty data is ignored. The logged-in file list uses one key for all users, unlike the
     * per-user ad data.
     */
    public static void saveFileCache(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        if (!AppOpenAdManager.isUserLoggedIn()) {
            SharedPrefs prefs = ServiceLocator.getService(PrefsManager.class).get("yy_sp_ad");
            prefs.putString("yy_sp_key_file_cache", data);
        } else {
            SharedPrefs prefs = ServiceLocator.getService(PrefsManager.class).get("yy_sp_ad_pc");
            prefs.putString("yy_sp_key_file_cache_pc", data);
        }
    }

    /**
     * Returns an empty string when nothing has been saved for the current login state.
     */
    public static String getFileCache() {
        if (!AppOpenAdManager.isUserLoggedIn()) {
            SharedPrefs prefs = ServiceLocator.getService(PrefsManager.class).get("yy_sp_ad");
            return prefs.getString("yy_sp_key_file_cache", "");
        } else {
            SharedPrefs prefs = ServiceLocator.getService(PrefsManager.class).get("yy_sp_ad_pc");
            return prefs.getString("yy_sp_key_file_cache_pc", "");
        }
    }

    /**
     * Returns the file's MD5 as 32 lowercase hex characters, or null if anything is thrown, such
     * as for a missing file; the stream is closed in either case.
     */
    public static final String fileMd5(File file) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[1024];
            int length = -1;
            while ((length = in.read(buffer)) != -1) {
                digest.update(buffer, 0, length);
            }
            byte[] md5 = digest.digest();
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < md5.length; i++) {
                // & 0xFF maps the signed byte to 0 to 255, and values below 16 get a leading zero
                // because Integer.toHexString omits it: byte 0x0a becomes "0a", not "a".
                int val = md5[i] & 0xFF;
                if (val < 16) {
                    builder.append("0");
                }
                builder.append(Integer.toHexString(val));
            }
            return builder.toString();
        } catch (Throwable e) {
            ExceptionLogger.log(e);
        } finally {
            IOUtil.closeQuietly(in);
        }
        return null;
    }
}
