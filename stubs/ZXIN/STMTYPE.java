// Stands in for the outside IM client library (its ZXIN data types).
package ZXIN;

/** Stream type of a file message: archive (any file), picture or voice. */
public enum STMTYPE {
    STREAMZIPH, STREAMPIC, STREAMPTT
}
