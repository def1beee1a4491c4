/*
 * Parallel arrays of interface addresses and their prefix lengths, filled by getActiveInt.
 */
package com.zallerex;

class IntIPAddrs {
    public char[][] sIPAddress;
    public int[] iaPrefixLen;
}
