// Stands in for the outside IM client library (its ZXIN data types).
package ZXIN;

/** Names one game player, whose chat id getCTalkInnerIDList looks up. */
public class GetInnerIDsInfo {
    public String appKey;
    public String server;
    public String area;
    public String playerId;

    public GetInnerIDsInfo(String appKey, String server, String area, String playerId) {
        this.appKey = appKey;
        this.server = server;
        this.area = area;
        this.playerId = playerId;
    }
}
