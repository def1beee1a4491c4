/*
 * Holds the DNS server addresses that getDNSServ fills, one char row each.
 */
package com.zallerex;

class DNSServAddrs {
    public char[][] sIPAddress;
}
