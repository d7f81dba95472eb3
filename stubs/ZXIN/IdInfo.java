// Stands in for the outside IM client library (its ZXIN data types).
package ZXIN;

public class IdInfo {
    public long uuid;
    public IDTYPE idType;
    public String idStr;

    public IdInfo(long uuid, IDTYPE idType, String idStr) {
        this.uuid = uuid;
        this.idType = idType;
        this.idStr = idStr;
    }
}
