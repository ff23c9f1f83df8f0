// Stand-in for CWAC-Cam2's zoom style option (not applied by the system camera).
package com.commonsware.cwac.cam2;

public enum ZoomStyle { NONE, PINCH }
