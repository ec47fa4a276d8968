package com.cytevik.customer.utils;

import com.cytevik.customer.models.appointment.Country;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The countries of the phone-number pickers: the JDK's ISO 3166 countries with their English
 * names and international calling codes, sorted by name. A country's id is its 1-based position in
 * that list (237 countries; the United States is 225). Left out are the ISO entries with no
 * permanent population or no calling code of their own in the picker: Antarctica, Bouvet Island,
 * Heard &amp; McDonald Islands, the French Southern Territories, South Georgia, the U.S. Outlying
 * Islands, the British Indian Ocean Territory, Pitcairn, Svalbard &amp; Jan Mayen, Caribbean
 * Netherlands, Christmas Island and the Cocos (Keeling) Islands.
 */
public class CountryUtils {

    private static final List<String> LEFT_OUT = Arrays.asList("AQ", "BV", "HM", "TF", "GS", "UM", "IO", "PN", "SJ", "BQ", "CX", "CC");

    /** ISO code and calling code (ITU-T E.164), e.g. "FR33". */
    private static final String CALLING_CODES = "AF93 AL355 DZ213 AS1 AD376 AO244 AI1 AG1 AR54 AM374 AW297 AU61 AT43 AZ994 "
            + "BS1 BH973 BD880 BB1 BY375 BE32 BZ501 BJ229 BM1 BT975 BO591 BA387 BW267 BR55 VG1 BN673 BG359 BF226 BI257 "
            + "KH855 CM237 CA1 CV238 KY1 CF236 TD235 CL56 CN86 CO57 KM269 CG242 CD243 CK682 CR506 HR385 CU53 CW599 CY357 "
            + "CZ420 CI225 DK45 DJ253 DM1 DO1 EC593 EG20 SV503 GQ240 ER291 EE372 SZ268 ET251 FK500 FO298 FJ679 FI358 FR33 "
            + "GF594 PF689 GA241 GM220 GE995 DE49 GH233 GI350 GR30 GL299 GD1 GP590 GU1 GT502 GG44 GN224 GW245 GY592 HT509 "
            + "HN504 HK852 HU36 IS354 IN91 ID62 IR98 IQ964 IE353 IM44 IL972 IT39 JM1 JP81 JE44 JO962 KZ7 KE254 KI686 KW965 "
            + "KG996 LA856 LV371 LB961 LS266 LR231 LY218 LI423 LT370 LU352 MO853 MG261 MW265 MY60 MV960 ML223 MT356 MH692 "
            + "MQ596 MR222 MU230 YT262 MX52 FM691 MD373 MC377 MN976 ME382 MS1 MA212 MZ258 MM95 NA264 NR674 NP977 NL31 NC687 "
            + "NZ64 NI505 NE227 NG234 NU683 NF672 KP850 MK389 MP1 NO47 OM968 PK92 PW680 PS970 PA507 PG675 PY595 PE51 PH63 "
            + "PL48 PT351 PR1 QA974 RO40 RU7 RW250 RE262 WS685 SM378 SA966 SN221 RS381 SC248 SL232 SG65 SX1 SK421 SI386 "
            + "SB677 SO252 ZA27 KR82 SS211 ES34 LK94 BL590 SH290 KN1 LC1 MF590 PM508 VC1 SD249 SR597 SE46 CH41 SY963 ST239 "
            + "TW886 TJ992 TZ255 TH66 TL670 TG228 TK690 TO676 TT1 TN216 TR90 TM993 TC1 TV688 VI1 UG256 UA380 AE971 GB44 "
            + "US1 UY598 UZ998 VU678 VA39 VE58 VN84 WF681 EH212 YE967 ZM260 ZW263 AX358";

    private static ArrayList<Country> countries;

    public static synchronized ArrayList<Country> getCountries() {
        if (countries == null) {
            Map<String, String> callingCodes = new HashMap<>();
            for (String entry : CALLING_CODES.split(" ")) {
                callingCodes.put(entry.substring(0, 2), entry.substring(2));
            }
            List<Country> list = new ArrayList<>();
            for (String code : Locale.getISOCountries()) {
                if (LEFT_OUT.contains(code) || !callingCodes.containsKey(code)) {
                    continue;
                }
                Country country = new Country();
                country.setCode(code);
                country.setName(new Locale("", code).getDisplayCountry(Locale.ENGLISH));
                country.setPhoneCode(callingCodes.get(code));
                list.add(country);
            }
            Collections.sort(list, (first, second) -> first.getName().compareTo(second.getName()));
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setId(i + 1);
            }
            countries = new ArrayList<>(list);
        }
        return countries;
    }

    /** The country at that position of the list. */
    public static Country getCountry(int index) {
        return getCountries().get(index);
    }

    public static Country getCountryById(int id) {
        for (Country country : getCountries()) {
            if (country.getId() == id) {
                return country;
            }
        }
        return null;
    }

    /** The country of an ISO 3166 alpha-2 code (any case), or null. */
    public static Country getCountryByCode(String code) {
        if (code == null) {
            return null;
        }
        for (Country country : getCountries()) {
            if (country.getCode().equalsIgnoreCase(code)) {
                return country;
            }
        }
        return null;
    }
}
