// Stands in for the Baidu map SDK 2.x point of interest (the stand-in map has none).
package com.baidu.mapapi.map;

public class MapPoi {
}
