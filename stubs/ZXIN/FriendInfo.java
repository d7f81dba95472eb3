// Stands in for the outside IM client library (its ZXIN data types).
package ZXIN;

public class FriendInfo {
    public long friendId;
    public String friendName;
    public long addTime;

    public FriendInfo(long friendId, String friendName, long addTime) {
        this.friendId = friendId;
        this.friendName = friendName;
        this.addTime = addTime;
    }
}
