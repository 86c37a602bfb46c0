// Stand-in for the AMap route SDK (can't be had here): a ride route answer (only bus routes are planned).
package com.amap.api.services.route;

public class RideRouteResult {
}
