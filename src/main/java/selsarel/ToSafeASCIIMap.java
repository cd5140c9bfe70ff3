package selsarel;

import java.util.Enumeration;
import java.util.Properties;

/**
 * Maps unsafe Unicode characters to <em>safe</em> ASCII strings. Safe means that an ASCII string
 * contains only these characters: [-_.a-zA-Z0-9] (hyphen, underscore, period, letters, 
 * digits).
 */
public class ToSafeASCIIMap {

  
  /** Path of properties resource that maps all chars in Unicode block 0xA0-0xFF to a <em>safe</em> string.*/
  protected static final String A0_FF_MAP = "selsarel/mapA0-FFRangeToASCII.txt";

  /** Singleton instance. Lazy init from the ASCII map file. */
  private static ToSafeASCIIMap TO_SAFE_ASCII_MAP = null;

  /** Start of the A0-FF code point range, i.e., 0xA0 dec. 160. */
  public static final int A0 = '\u00A0'; // 160
  /** Limit of the A0-FF code point range, i.e., 0x100, dec. 256. */
  public static final int T_LIM = '\u0100'; // 256
  /** Table size for the A0-FF code range chars, from <b>A0</b> to <b>t_lim</b>.  */
  public static final int A0_TABLE_SIZE = T_LIM - A0;
  /** Default for strings that have no mapping from the map file. */
  public static final String DEFAULT_CHAR = "_";

  /** Array of the A0_FF_MAP property file. Indexed by [ch - A0]; */
  public final String[] A0_TABLE = new String[A0_TABLE_SIZE];

  /**
   * Gets the singleton instance, loading the map on first use.
   * @return the singleton instance
   */
  public static final ToSafeASCIIMap getToSafeASCIIMap() {
    // The resource is read only on the first call; later calls share the same table.
    if (TO_SAFE_ASCII_MAP == null) {
      synchronized(ToSafeASCIIMap.class) {
        if (TO_SAFE_ASCII_MAP == null) {
          TO_SAFE_ASCII_MAP = new ToSafeASCIIMap(A0_FF_MAP);
        }
      }
    }
    return TO_SAFE_ASCII_MAP;
  }
  
  /**
   * Private constructor. Loads the ASCII map.
   * @param a0propspath the path to the property resource
   */
  private ToSafeASCIIMap(String a0propspath) {
    // Initialize
    for (int i=0; i != A0_TABLE_SIZE; ++i) {
      // This prefill makes any code point absent from the file map to "_".
      A0_TABLE[i] = DEFAULT_CHAR;
    }
    // Load
    Properties props = ResourceUtils.getProperties(a0propspath);
    Enumeration<?> pen = props.propertyNames();
    while (pen.hasMoreElements()) {
      String chrstr = (String) pen.nextElement();
      // Keys must lie in 0xA0..0xFF or the index falls outside the table. For example, "0xE9"
      // gives index 0xE9 - 0xA0 = 73.
      int CHAR = Integer.decode(chrstr).intValue();
      final String TOK = getFirstPropsToken(props, chrstr); // CAN RETURN NULL
      // An empty value, or one starting with a space or tab, falls back to "_".
      A0_TABLE[CHAR - A0] = (TOK != null) ? TOK : DEFAULT_CHAR;
    }
  }
  
  /**
   * Outputs the <em>safe</em> ASCII string for character ch.
   * 
   * @param ch the character to map
   * @return the <em>safe</em> ASCII string for character ch.
   */
  public String safe(char ch) {
    String cstr = map(ch);
    // A null from map() means the char is already safe, so it is returned unchanged.
    return (cstr != null) ? cstr : ""+ch;
  }

  /**
   * Outputs the <em>safe</em> ASCII string for the input string.
   * @param str the string to map
   * @return the <em>safe</em> ASCII string for the input string.
   */
  public String safe(String str) {
    // Replacements may be longer than one char, so 1.5 times the length is only a starting size;
    // the builder grows as needed.
    StringBuilder sbuf = new StringBuilder((int) (1.5d * str.length()));
    for (char ch : str.toCharArray()) {
      final String chstr = map(ch);
      if (chstr != null) {
        sbuf.append(chstr);
      } else {
        sbuf.append(ch);
      }
    }
    return sbuf.toString();
  }
  
  /**
   * Gets the <em>safe</em> ASCII string for an unsafe character, using the table for the range 0xA0-0xFF.
   * <em>Safe</em> means these characters: [-_.a-zA-Z0-9] (hyphen, underscore, period, letters, 
   * digits).
   * @param ch the char to map
   * @return the <em>safe</em> ASCII string or <code>null</code> if the input char is safe as-is.
   */
  private String map(char ch) {
    String cstr = null;
        
    // If ch is safe as-is then nothing to record
    if (   ch != '-'
        && ch != '_'
        && ch != '.'
        && (   'a' > ch || ch > 'z')
        && ('A' > ch || ch > 'Z')
        && ('0' > ch || ch > '9')
       ) {
      // '@' becomes "at", and every other unsafe char outside 0xA0..0xFF becomes "_". Each
      // surrogate half maps separately. Table strings are used as the file gives them, with no
      // check.
      cstr = (A0 <= ch && ch < T_LIM) ? A0_TABLE[ch - A0] : (ch == '@') ?  "at" : DEFAULT_CHAR;
    }
    
    return cstr;
  }

  /**
   * Returns the first token in the value of the property looked up for key istr
   * or <code>null</code> if no property entry with the key.
   * @param props the property list
   * @param istr the key string
   * @return the first token in the value of the property looked up for key istr
   * or <code>null</code> if no property entry with the key.
   */
  protected static String getFirstPropsToken(Properties props, String istr) {
    String pfirst = null;
    final String pstr = props.getProperty(istr);
    if (pstr != null) {
      final String[] ptoks = pstr.split("[ \\t]+", 2);
      // An empty first token is reported as null, the same as a missing key.
      if (ptoks[0].length() != 0) {
        pfirst = ptoks[0];
      }
    }
    return pfirst;
  }

}
