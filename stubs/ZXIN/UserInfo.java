// Stands in for the outside IM client library (its ZXIN data types).
package ZXIN;

import java.util.Map;

/** A user's id and profile. */
public class UserInfo {
    public IdInfo userIdinfo;
    public Map<KeyType, ValueInfo> userKeyInfos;
}
