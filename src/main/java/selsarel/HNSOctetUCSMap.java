package selsarel;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;

/**
 * A mapping between HamNoSys 4.0 8-bit octet codes and the Unicode (UCS)
 * characters they stand for, loaded from a properties resource.
 * <p>
 * Two shared instances are available: one mapping only the "high UCS"
 * characters (<i>&gt;= U+0100</i>), and one mapping all UCS characters.
 * <p>
 * <tt>U_NULL</tt> (U+FFFF) marks octets without a UCS character, and 0
 * marks UCS characters without an octet code.
 **/

public class HNSOctetUCSMap
{
    /**
     * The property value marking an unused HamNoSys code.
     **/
    
    protected static final String HNS_UNUSED = "UNUSED";

    /**
     * The name of the properties file for the HNS-UCS 8-bit Encoding Map.
     **/
    
    protected static final String HNS_OCTET_UCS_PROPS_FILE =
        "selsarel/HNSOctetToUnicode.txt";

    /**
     * Singleton storing the octet to UCS map for "high UCS" users.
     **/
    
    private static volatile HNSOctetUCSMap MAP_OCTET_HIGH_UCS = null;

    /**
     * Singleton storing the octet to UCS map for "general" users.
     **/
    
    private static volatile HNSOctetUCSMap MAP_OCTET_ALL_UCS = null;

    /**
     * The value for the first octet code for this mapping.
     **/
    
    public static final int O_NULL = 0;

    /**
     * The value just past (i.e. the limit) the last octet code for this map.
     **/
    
    public static final int O_LIMIT = 256; // 0x0100

    /**
     * The value for "null" UCS.
     **/
    
    public static final char U_NULL = 0xFFFF;

    /**
     * The octet for the HamNoSys Version marker.
     **/
    
    public static final int O_HAMVERSION40 = 20;

    /**
     * The octet for the "HamSpace".
     **/
    
    public static final int O_HAMSPACE = 32;

    /**
     * This method returns a "high UCS" (<i>&gt;=#0100</i>) mapping.
     *
     * @return Mapping HNS to UCS for "high UCS" use.
     **/
    
    public static final HNSOctetUCSMap getHNSMapOctetHighUCS()
    {
        return getHNSMapOctetUCS(false);
    }

    /**
     * This method returns a mapping between HNS octet codes and UCS
     * that allows values in the range <tt>&gt;= #0000</tt>.
     *
     * @return Mapping between HNS octet codes and UCS.
     **/

    public static final HNSOctetUCSMap getHNSMapOctetAllUCS()
    {
        return getHNSMapOctetUCS(true);
    }

    /**
     * Double-checked lazy creation: the first test avoids locking once built, and the second,
     * under the lock, stops two threads building the same map. The fields are volatile, so the
     * first unlocked read sees a map only once it is fully built.
     */
    public static final HNSOctetUCSMap getHNSMapOctetUCS(boolean DO_ALL_UCS)
    {
        if ((DO_ALL_UCS ? MAP_OCTET_ALL_UCS : MAP_OCTET_HIGH_UCS) == null)
        {
            // Protect all the "non-well defined" singleton code

            synchronized (HNSOctetUCSMap.class)
            {
                if ((DO_ALL_UCS ? MAP_OCTET_ALL_UCS : MAP_OCTET_HIGH_UCS) == null)
                {
                    HNSOctetUCSMap newmap =
                        new HNSOctetUCSMap(HNS_OCTET_UCS_PROPS_FILE, DO_ALL_UCS);

                    if (DO_ALL_UCS)
                    {
                        MAP_OCTET_ALL_UCS = newmap;
                    }
                    else
                    {
                        MAP_OCTET_HIGH_UCS = newmap;
                    }
                }
            }
        }

        // The two flags give separate instances, each built from the same resource file.
        return (DO_ALL_UCS ? MAP_OCTET_ALL_UCS : MAP_OCTET_HIGH_UCS);
    }


    /**
     * The "octet to UCS" map.
     **/
    
    protected char[] o2u;

    /**
     * The reverse "UCS to octet" map as a <tt>HashMap</tt>
     * of <tt>&lt;Character, Integer&gt;</tt> Java objects.
     **/
    
    protected HashMap<Character, Integer> u2o;

    /**
     * UCS for HamNoSys Version marker.
     **/
    
    protected final char U_HAMVERSION40;

    /**
     * UCS for HamNoSys Space character.
     **/
    
    protected final char U_HAMSPACE;


    /**
     * Constructor and initialiser from properties: assumes
     * that by now, its actual one-off construction is protected.
     *
     * @param propspath The path to the resource system properties file.
     * @param DO_ALL_UCS If true all UCS codes are allowed full stop.
     **/
    
    protected HNSOctetUCSMap(String propspath, boolean DO_ALL_UCS)
    {
        // Every octet starts as U_NULL, so octets missing from the properties map to no character.
        o2u = new char[O_LIMIT];
        {
            for (int i = 0; i != O_LIMIT; i++)
            {
                o2u[i] = U_NULL;
            }
        }

        char uhamver = U_NULL;
        char uhamspace = U_NULL;

        Properties props = ResourceUtils.getProperties(propspath);
        Enumeration<?> pen = props.propertyNames();

        while (pen.hasMoreElements())
        {
            String ostr = (String) pen.nextElement();

            // Property names are decoded as numbers, so a key may be decimal, hex such as "0x20"
            // or octal; a key outside 0 to 255 throws when indexing o2u.
            int OCT = Integer.decode(ostr);

            int UCS = getFirstPropsInt(props, ostr);

            // Store the HNS to UCS map if there is one, *except* where
            // it is a low UCS code and DO_ALL_UCS is not set.

            if ((DO_ALL_UCS || 0x0100 <= UCS))
            {
                // An UNUSED or unparsable value gives 65535, which equals U_NULL, so such octets
                // stay unmapped.
                o2u[OCT] = (char) UCS;
            }

            if (OCT == O_HAMVERSION40)
            {
                uhamver = (char) UCS;
            }

            if (OCT == O_HAMSPACE)
            {
                uhamspace = (char) UCS;
            }
        }

        // Construct the reverse Unicode to HNS (8-bit) map.

        u2o = new HashMap<Character, Integer>(512, 0.5f);

        // Building the reverse map from o2u means it holds only the entries kept above, and when
        // two octets share a character the higher octet wins.
        for (int i = 0; i != O_LIMIT; i++)
        {
            if (o2u[i] != U_NULL)
            {
                u2o.put(o2u[i], i);
            }
        }

        // Both the version marker and the space must have been defined.

        if (uhamver == U_NULL)
        {
            // This check runs after the reverse map is built, so a file lacking either entry fails
            // construction and the singleton stays unset.
            throw new IllegalArgumentException(
                "HNSOctetUCSMap: missing UCS hamversion40.");
        }

        if (uhamspace == U_NULL)
        {
            throw new IllegalArgumentException(
                "HNSOctetUCSMap: missing UCS hamspace.");
        }

        U_HAMVERSION40 = uhamver;
        U_HAMSPACE = uhamspace;
    }

    /**
     * Converts an octet (numeric code) to the Unicode (character) it represents.
     *
     * @param o The octet (i.e. its numeric code).
     * @return The Unicode character its represents, if there's one, otherwise <tt>U_NULL</tt>.
     **/
    
    public char ucs(int o)
    {
        return ((O_NULL <= o && o < O_LIMIT) ? o2u[o] : U_NULL);
    }

    /**
     * As <tt>ucs(int)</tt>, but octets 1 to 32 other than the version
     * marker give <tt>U_NULL</tt>.
     **/

    public char cleanUCS(int o)
    {
        // The space itself is also rejected here; octet 0 still goes through ucs.
        return ((0 < o && o <= O_HAMSPACE && o != O_HAMVERSION40) ? U_NULL : ucs(o));
    }

    /**
     * Converts octets ("bytes" in Java-speak) to equivalent Unicode characters.
     *
     * @param octets The input octet data to convert.
     * @return The Unicode string converted from it, with <tt>U_NULL</tt>
     * for octets that have no Unicode character.
     **/

    public String ucs(byte[] octets)
    {
        int N = octets.length;

        StringBuilder ubuf = new StringBuilder(N);

        for (int i = 0; i != N; i++)
        {
            // Java bytes are signed, so each is masked to 0..255 first; byte -1 becomes octet 255
            // rather than an out-of-range index.
            ubuf.append(ucs(unsigned(octets[i])));
        }

        String ustr = ubuf.toString();

        ubuf.setLength(0);

        return ustr;
    }


    /**
     * Converts a sequence of octets to their Unicode equivalents.
     *
     * @param ostr The octets as <i>unsigned</i> HamNoSys 8-bit code values.
     *
     * @return The Unicode string characters they're are logically mapped to.
     **/
    
    public String ucs(String ostr)
    {
        int N = ostr.length();

        StringBuilder ubuf = new StringBuilder(N);

        for (int i = 0; i != N; i++)
        {
            // Each char is taken as an octet value; chars above 255 give U_NULL.
            ubuf.append(ucs(ostr.charAt(i)));
        }

        String ustr = ubuf.toString();

        ubuf.setLength(0);

        return ustr;
    }


    /**
     * Converts a UCS character (HamNoSys Unicode character) to the
     * corresponding <i>unsigned</i> octet value that is represents.
     *
     * @param u The UCS character.
     * @return The octet code (as an Integer between 0 and 255).
     **/
    
    public int octet(char u)
    {
        return hns8(u);
    }


    /**
     * Converts a Unicode character to its HamNoSys 8-bit code.
     *
     * @param u The Unicode character to convert.
     * @return The corresponding HamNoSys 8 bit code, or 0 if there is none.
     **/
    
    public char hns8(char u)
    {
        Integer oo = u2o.get(u);

        // 0 means no code, so an octet genuinely mapped to 0 cannot be told apart from a missing
        // mapping.
        return ((oo == null) ? 0 : (char) oo.intValue());
    }

    /**
     * As <tt>hns8(char)</tt>, but characters up to the HamNoSys space
     * other than the version marker give 0.
     **/

    public char cleanHNS8(char u)
    {
        // This compares UCS values, so it relies on the map's space character sorting above the
        // other rejected control codes.
        return ((u <= U_HAMSPACE && u != U_HAMVERSION40) ? 0 : hns8(u));
    }

    /**
     * Converts Unicode to the representing the equivalent
     * HamNoSys-8-bit one. Does a character by character
     * translation (as is the case for <tt>ucs(String)</tt>).
     *
     * @param ustr The Unicode character string to convert to HNS8 one.
     * @return The corresponding HamNoSys 8 bit encoding, assuming
     * all the character codes are consistent with those converted.
     **/

    public String hns8(String ustr)
    {
        int N = ustr.length();

        StringBuilder obuf = new StringBuilder(N);

        for (int i = 0; i != N; i++)
        {
            obuf.append(hns8(ustr.charAt(i)));
        }

        String ostr = obuf.toString();

        obuf.setLength(0);

        return ostr;
    }

    /**
     * This method "cleans up" a HNS-UCS string by removing the
     * characters for which <tt>cleanHNS8(char)</tt> gives no valid
     * HamNoSys-8-bit code. Each removed character is reported on
     * standard error.
     *
     * @param hnsu The Unicode characters to "clean up".
     * @param ix An index into the data (problem) file as an aid for
     * identifying data elements with problems.
     * @return The cleaned up string.
     **/

    public String cleanHNSU(String hnsu, int ix)
    {
        String hnsuclean = hnsu;

        char hnsua[] = hnsu.toCharArray();
        int N = hnsua.length;

        int nbad = 0;

        // A first pass only counts rejects, so the output array can be sized exactly and an input
        // with none is returned unchanged.
        for (int j = 0; j != N; j++)
        {
            if (cleanHNS8(hnsua[j]) == 0)
            {
                nbad++;
            }
        }

        if (nbad != 0)
        {
            int NG = N - nbad;
            char[] hnsugd = new char[NG];
            {
                int g = 0;
                // j is the position in the original string, not the output, so reported positions
                // match the input.
                int j = 0;

                for (char chu : hnsua)
                {
                    if (cleanHNS8(chu) != 0)
                    {
                        hnsugd[g++] = chu;
                    }
                    else
                    {
                        // Complain about the removed character.

                        String CHU_HEX = String.format("%04X", (int) chu);

                        invalidMsg(ix, j, "HNS-UCS character U+" + CHU_HEX); 
                    }

                    j++;
                }

                hnsuclean = new String(hnsugd);
            }
        }

        return hnsuclean;
    }


    /**
     * Removes from a HamNoSys-8-bit string the codes for which
     * <tt>cleanUCS(int)</tt> gives <tt>U_NULL</tt>, reporting each
     * on standard error.
     **/

    public String cleanHNS8(String hns8, int ix)
    {
        String hns8clean = hns8;

        char hns8a[] = hns8.toCharArray();
        int N = hns8a.length;

        int nbad = 0;

        for (int j = 0; j != N; j++)
        {
            if (cleanUCS(hns8a[j]) == U_NULL)
            {
                nbad++;
            }
        }

        if (nbad != 0)
        {
            int NG = N - nbad;
            char[] hns8gd = new char[NG];
            {
                int g = 0;
                int j = 0;

                for (char ch8 : hns8a)
                {
                    // Indexing by j and using ch8 refer to the same character, since j steps in
                    // line with the loop.
                    if (cleanUCS(hns8a[j]) != U_NULL)
                    {
                        hns8gd[g++] = ch8;
                    }
                    else
                    {
                        invalidMsg(ix, j, "HNS-8 code " + ((int) ch8)); 
                    }

                    j++;
                }

                hns8clean = new String(hns8gd);
            }
        }

        return hns8clean;
    }

    /**
     * Extracts the "first" code from a "list" of
     * potential prospective codes. The
     * first separated by at least one space or TAB wins.
     *
     * @param props The properties from which to extract the data.
     * @param istr The string name (here the HNS-8-bit code) in the
     * properties.
     *
     * @return The "first" code, 65535 if none could be determined,
     * i.e. in exceptional cases (e.g. HamNoSys "UNUSED").
     *
     * @see #getFirstPropsToken(Properties, String)
     *
     **/
    
    protected static int getFirstPropsInt(Properties props, String istr)
    {
        // A missing, UNUSED or invalid value becomes an unmapped octet.
        int val = U_NULL;

        String valstr = getFirstPropsToken(props, istr);

        if (valstr != null)
        {
            if (!valstr.equals(HNS_UNUSED))
            {
                try
                {
                    val = Integer.decode(valstr).intValue();
                }
                catch  (NumberFormatException nfx)
                {
                    // Invalid codes are left as 65535.
                }
            }
        }

        return val;
    }

    /**
     * Extracts the "first" token from a "list" of tokens
     * separated by space or TAB characters.
     *
     * @param props The properties from which to extract the data.
     * @param istr The string name (here the HNS-8-bit code) in the
     * properties.
     *
     * @return The "first" token, or null if the property is missing
     * or its first token is empty.
     **/
    
    protected static String getFirstPropsToken(Properties props, String istr)
    {
        String pfirst = null;

        String pstr = props.getProperty(istr);

        if (pstr != null)
        {
            // Limit 2 splits only at the first run of spaces or tabs; a value starting with
            // whitespace gives an empty first token and so yields null.
            String[] ptoks = pstr.split("[ \\t]+", 2);

            if (ptoks[0].length() != 0)
            {
                pfirst = ptoks[0];
            }
        }

        return pfirst;
    }

    private static int unsigned(byte b)
    {
        return b & 0xFF;
    }

    private static void invalidMsg(int i, int j, String item)
    {
        String MSG = "In item " + i + ": rejected " + item + " at position " + j + ".";

        System.err.println(MSG);
    }
}
