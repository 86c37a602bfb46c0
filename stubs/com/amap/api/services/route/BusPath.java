// Stand-in for the AMap route SDK (can't be had here): one bus-route plan, made of steps.
package com.amap.api.services.route;

import java.util.List;

public class BusPath {
    private final List<BusStep> steps;

    public BusPath(List<BusStep> steps) { this.steps = steps; }

    public List<BusStep> getSteps() { return steps; }
}
