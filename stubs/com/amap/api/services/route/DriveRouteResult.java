// Stand-in for the AMap route SDK (can't be had here): a drive route answer (only bus routes are planned).
package com.amap.api.services.route;

public class DriveRouteResult {
}
