/*
 * Holds one route's destination, gateway and interface text plus 0/1 flags, as filled by
 * getRouteInfo.
 */
package com.zallerex;

class IPRoutes {
    public char[] sDestination;
    public char[] sGateway;
    public char[] sInterface;
    public int iHasGateway;
    public int iIsDefaultGateway;
}
