// Stands in for the outside IM client library (its ZXIN data types).
package ZXIN;

/** Kind of id an IdInfo holds. */
public enum IDTYPE {
    IDNA
}
