/*
 * Plain data for one ad entry: its start and end strings, ids, channel, sort and display settings,
 * and its list of AdItem.
 */
package unnamed;

import java.util.List;

public class AdData {
    public int adType;
    public String startTime;
    public String endTime;
    public long operationId;
    public String channelId;
    public int channel;
    public int sort;
    public int limitedByPersonalization;
    public int showTime;
    public int advertisingLabel;
    public int displayType;
    public List<AdItem> items;
}
