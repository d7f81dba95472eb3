// Stands in for the outside IM client library (its ZXIN data types).
package ZXIN;

import java.util.Map;

/** A chat group; grpMems maps each member's id to the time the member joined. */
public class GroupInfo {
    public long grpId;
    public String grpName;
    public String[] grpHeadImageUrls;
    public long grpHostId;
    public Map<Long, Long> grpMems;
    public int grpMemsLimit;
}
