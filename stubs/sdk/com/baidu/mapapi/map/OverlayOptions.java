/*
 * Stand-in for the Baidu map SDK (renderer, device and remote search are not rebuilt),
 * written from this app's calls. What an overlay is made of (a marker or a line).
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
