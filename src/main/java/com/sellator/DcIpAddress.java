package com.sellator;

/**
 * The base address of the e-paper web service.
 */
public class DcIpAddress {
    public static String ip = "http://apps.epaper-host.example/epagedets.asmx/";
    public static String ip3 = ip;
}
