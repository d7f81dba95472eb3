// Stands in for the outside IM client library (its ZXIN data types).
package ZXIN;

/** One profile value; numbers travel as decimal strings. */
public class ValueInfo {
    public String value;
}
