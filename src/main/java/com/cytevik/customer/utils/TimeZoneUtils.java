package com.cytevik.customer.utils;

import android.util.SparseArray;

import java.util.TimeZone;

/**
 * Maps the booking server's numeric time-zone ids (the Microsoft time zone index values) to
 * Java/IANA zone ids. An unknown or missing id gives the device's zone.
 */
public class TimeZoneUtils {

    private static final SparseArray<String> ZONES = new SparseArray<>();

    static {
        ZONES.put(0, "Etc/GMT+12");            // Dateline
        ZONES.put(1, "Pacific/Apia");          // Samoa
        ZONES.put(2, "Pacific/Honolulu");      // Hawaiian
        ZONES.put(3, "America/Anchorage");     // Alaskan
        ZONES.put(4, "America/Los_Angeles");   // Pacific
        ZONES.put(10, "America/Denver");       // Mountain
        ZONES.put(13, "America/Chihuahua");    // Mexico 2
        ZONES.put(15, "America/Phoenix");      // US Mountain
        ZONES.put(20, "America/Chicago");      // Central
        ZONES.put(25, "America/Regina");       // Canada Central
        ZONES.put(30, "America/Mexico_City");  // Mexico
        ZONES.put(33, "America/Guatemala");    // Central America
        ZONES.put(35, "America/New_York");     // Eastern
        ZONES.put(40, "America/Indiana/Indianapolis"); // US Eastern
        ZONES.put(45, "America/Bogota");       // SA Pacific
        ZONES.put(50, "America/Halifax");      // Atlantic
        ZONES.put(55, "America/Caracas");      // SA Western
        ZONES.put(56, "America/Santiago");     // Pacific SA
        ZONES.put(60, "America/St_Johns");     // Newfoundland
        ZONES.put(65, "America/Sao_Paulo");    // E. South America
        ZONES.put(70, "America/Argentina/Buenos_Aires"); // SA Eastern
        ZONES.put(73, "America/Godthab");      // Greenland
        ZONES.put(75, "Atlantic/South_Georgia"); // Mid-Atlantic
        ZONES.put(80, "Atlantic/Azores");      // Azores
        ZONES.put(83, "Atlantic/Cape_Verde");  // Cape Verde
        ZONES.put(85, "Europe/London");        // GMT
        ZONES.put(90, "Atlantic/Reykjavik");   // Greenwich
        ZONES.put(95, "Europe/Budapest");      // Central Europe
        ZONES.put(100, "Europe/Warsaw");       // Central European
        ZONES.put(105, "Europe/Paris");        // Romance
        ZONES.put(110, "Europe/Berlin");       // W. Europe
        ZONES.put(113, "Africa/Lagos");        // W. Central Africa
        ZONES.put(115, "Europe/Bucharest");    // E. Europe
        ZONES.put(120, "Africa/Cairo");        // Egypt
        ZONES.put(125, "Europe/Helsinki");     // FLE
        ZONES.put(130, "Europe/Athens");       // GTB
        ZONES.put(135, "Asia/Jerusalem");      // Israel
        ZONES.put(140, "Africa/Johannesburg"); // South Africa
        ZONES.put(145, "Europe/Moscow");       // Russian
        ZONES.put(150, "Asia/Riyadh");         // Arab
        ZONES.put(155, "Africa/Nairobi");      // E. Africa
        ZONES.put(158, "Asia/Baghdad");        // Arabic
        ZONES.put(160, "Asia/Tehran");         // Iran
        ZONES.put(165, "Asia/Dubai");          // Arabian
        ZONES.put(170, "Asia/Baku");           // Caucasus
        ZONES.put(175, "Asia/Kabul");          // Afghanistan
        ZONES.put(180, "Asia/Yekaterinburg");  // Ekaterinburg
        ZONES.put(185, "Asia/Karachi");        // West Asia
        ZONES.put(190, "Asia/Kolkata");        // India
        ZONES.put(193, "Asia/Kathmandu");      // Nepal
        ZONES.put(195, "Asia/Almaty");         // Central Asia
        ZONES.put(200, "Asia/Colombo");        // Sri Lanka
        ZONES.put(201, "Asia/Novosibirsk");    // N. Central Asia
        ZONES.put(203, "Asia/Yangon");         // Myanmar
        ZONES.put(205, "Asia/Bangkok");        // SE Asia
        ZONES.put(207, "Asia/Krasnoyarsk");    // North Asia
        ZONES.put(210, "Asia/Shanghai");       // China
        ZONES.put(215, "Asia/Singapore");      // Singapore
        ZONES.put(220, "Asia/Taipei");         // Taipei
        ZONES.put(225, "Australia/Perth");     // W. Australia
        ZONES.put(227, "Asia/Irkutsk");        // North Asia East
        ZONES.put(230, "Asia/Seoul");          // Korea
        ZONES.put(235, "Asia/Tokyo");          // Tokyo
        ZONES.put(240, "Asia/Yakutsk");        // Yakutsk
        ZONES.put(245, "Australia/Darwin");    // AUS Central
        ZONES.put(250, "Australia/Adelaide");  // Cen. Australia
        ZONES.put(255, "Australia/Sydney");    // AUS Eastern
        ZONES.put(260, "Australia/Brisbane");  // E. Australia
        ZONES.put(265, "Australia/Hobart");    // Tasmania
        ZONES.put(270, "Asia/Vladivostok");    // Vladivostok
        ZONES.put(275, "Pacific/Guam");        // West Pacific
        ZONES.put(280, "Asia/Magadan");        // Central Pacific
        ZONES.put(285, "Pacific/Fiji");        // Fiji
        ZONES.put(290, "Pacific/Auckland");    // New Zealand
        ZONES.put(300, "Pacific/Tongatapu");   // Tonga
    }

    public static String getTimeZoneName(Integer timeZoneId) {
        String zone = timeZoneId == null ? null : ZONES.get(timeZoneId);
        return zone != null ? zone : TimeZone.getDefault().getID();
    }

    public static String getTimeZone(Integer timeZoneId) {
        return getTimeZoneName(timeZoneId);
    }

    public static String getTimeZoneFromTimeZoneId(Integer timeZoneId) {
        return getTimeZoneName(timeZoneId);
    }

    public static String getZoneIdFromCode(Integer timeZoneId) {
        return getTimeZoneName(timeZoneId);
    }

    /** A centre's time zone id: a numeric code of the table, or already a zone id ("America/Chicago"). */
    public static String getZoneIdFromCode(String timeZoneId) {
        if (timeZoneId != null && timeZoneId.matches("\\d+")) {
            return getTimeZoneName(Integer.valueOf(timeZoneId));
        }
        return timeZoneId;
    }
}
