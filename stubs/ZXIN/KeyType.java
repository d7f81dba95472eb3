// Stands in for the outside IM client library (its ZXIN data types).
package ZXIN;

/** Keys of a user's profile. */
public enum KeyType {
    UISNICKNAME, UISHEADIMAG, UISSEX, UISAGE, UISLOCATION, UISLVL, UISCREDITS, UISVIP,
    UISBAIDULBSID, UISSIGNATURE, UISEXPS, UISLASTPLAYGAME
}
