package com.baidu.mapapi.map;

/** Stand-in for the Baidu map SDK v2 Overlay (not served by any registry): something a MapView holds over its map. */
public class Overlay {
}
