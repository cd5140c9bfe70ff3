package selsarel;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;
import java.util.Set;

/**
 * Maps between octet int vals and the standard HAM symbol names for HNS values.
 */
public class HamNameMap {
  /** Resource name of the file with the main list of HNS octet &lt;--&gt; HAM name mappings. */
  protected static final String HNS_TAG_FILE = "selsarel/octetToHam4Tags.txt";
  /** Resource name of the file with the alternate spellings of HNS HAM4Tags names. */
  protected static final String HNS_ALT_SPELL_FILE = "selsarel/altSpellingsHam4Tags.txt";
  /** HAM name of the version metadata octet. */
  protected static final String HAM_VERSION40 = "hamversion40";
  /** HAM name of the space octet. */
  protected static final String HAM_SPACE = "hamspace";
  
  /** The one and only HamNameMap instance. */
  protected static volatile HamNameMap hamNames = null;
  /** Lowests octet value. */
  protected static final int O_NULL = 0x00; // MUST BE ZERO
  /** Limit of the octet values (one above the highest). */
  protected static final int O_MAX = 256;
  
  /**
   * Gets the standard HamNameMap instance using default files.
   * @return an instance of this class
   */
  public static HamNameMap getStdHamNameMap () {
    // The outer check skips the lock once the map exists; the inner check stops a thread that
    // waited on the lock from building a second map.
    if (hamNames == null) {
      synchronized(HamNameMap.class) {
        if (hamNames == null) {
          // Get HAM4Tags
          Properties hnprops = ResourceUtils.getProperties(HNS_TAG_FILE);
          Properties hnaltspellprops = ResourceUtils.getProperties(HNS_ALT_SPELL_FILE);
          // No extra list is passed, so only the main tags and the alternate spellings are loaded.
          // The constructor throws IllegalArgumentException if either the version or the space
          // name is missing.
          hamNames = new HamNameMap(hnprops,null,hnaltspellprops);
        }
      }
    }
    return hamNames;
  }
  
  // instance vars
  
  /** Array index is the octet number of the HNS value and the contents are the corresponding HAM String vals.*/
  protected String[] o2h = new String[O_MAX];
  
  /** HAM String keys to Integer(octet) -->  mapping. */
  protected HashMap<String,Integer> h2o;

  /** The octet mapped from the HAM version name. */
  protected final int O_HAMVERSION;

  /** The octet mapped from the HAM space name. */
  protected final int O_HAMSPACE;
  
  // ctors
  
  /**
   * Constructor using loaded property lists.
   * @param hnmain the HNS name property list
   * @param hnextra property list mapping extra HNS names to lower weight than names in hnmain
   */
  protected HamNameMap (Properties hnmain, Properties hnextra) {
    this(hnmain, hnextra, null);
  }

  /**
   * Constructor using loaded property lists.
   * @param hnmain the HNS name property list
   * @param hnextra property list mapping extra HNS names to lower weight than names in hnmain
   * @param hnaltspell property list mapping alternate spellings of HNS standard names
   */
  protected HamNameMap (Properties hnmain, Properties hnextra, Properties hnaltspell) {
    // First pass octet -> Ham name loop.
    updateO2HMap(hnmain);
    // updateO2HMap fills only empty slots, so an entry here never replaces an hnmain entry for the
    // same octet.
    if (hnextra != null) {
      updateO2HMap(hnextra);
    }
    
    // Create Ham name -> octet HashMap. N.B. The ctor does not add any alt names.
    h2o = new HashMap<String,Integer>();
    // This must follow both o2h passes because the reverse map is built only from o2h.
    makeH2OMap();
    
    // Add the alt name to octet mappings
    if (hnaltspell != null) {
      // This must follow makeH2OMap because each alternate spelling is resolved through octet(),
      // which reads h2o.
      addAltSpellingsToH2OMap(hnaltspell);
    }
    
    // Get the version and space octets
    int HVER = octet(HAM_VERSION40);
    // octet() returns 0 for an unmapped name, so a name mapped to octet 0 is rejected here too.
    if (HVER == 0) {
      badOperand(HAM_VERSION40);
    }
    int HSPACE = octet(HAM_SPACE);
    if (HSPACE == 0) {
      badOperand(HAM_SPACE);
    }
    O_HAMVERSION = HVER;
    O_HAMSPACE = HSPACE;
  }

  
  // public instance methods
   
  /**
   * Gets the HNS HAM tag value for the given octet number.
   * @param o the octet, a HNS symbol.
   * @return the HNS HAM tag value for the given octet number,
   * or <code>null</code> if the octet o has no value in this type or if the octet is invalid.
   */
  public String hamName (int o ) {
    // An out-of-range octet returns null instead of throwing.
    return (O_NULL <= o && o < O_MAX) ? o2h[o] : null;
  }
  
  /**
   * Gets the octet mapped from the HNS HAM tag String. 
   * @param hamname the HNS HAM tag String, a HNS symbol name.
   * @return the corresponding octet, where 0 &lt;= octet &lt;= 255,
   * or <code>0</code> if the String has no octet mapping.
   */
  public int octet (String hamname) {
    Integer O_OBJ = h2o.get(hamname);
    // Here 0 means "not found", so callers cannot tell octet 0 from an unmapped name.
    return (O_OBJ == null) ? 0 : O_OBJ;
  }
  
  /**
   * Gets the octet mapped to a HNS HAM tag String, or 0 for octets in the range
   * 0 &lt; octet &lt;= O_HAMSPACE other than O_HAMVERSION.
   * @param hamname the HNS HAM tag String, a HNS symbol name.
   * @return the corresponding octet, or <code>0</code> 
   * if the String has no octet mapping, or the octet lies in 0 &lt; octet &lt;= O_HAMSPACE and is not O_HAMVERSION.
   */
  public int cleanOctet (String hamname) {
    int OCT = octet(hamname);
    // For example, with O_HAMSPACE 5 and O_HAMVERSION 2, octets 1, 3, 4 and 5 give 0, while 0, 2
    // and 6 are returned unchanged.
    return (0 < OCT && OCT <= O_HAMSPACE && OCT != O_HAMVERSION) ? 0 : OCT;
  }
  
  /**
   * Gets the set of the mapped HNS value names in an undefined order.
   * N.B. Alternate spellings are included; these names are not what the octet-to-HAM tag direction returns.
   * @return the set of the mapped HNS value names in an undefined order.
   */
  public String[] hamNameSet() {
    return h2o.keySet().toArray(new String[0]);
  }
  
  /**
   * Gets the set of the mapped HNS value names sorted in ascending numeric octet order.
   * N.B. Alternate spellings are included; these names are not what the octet-to-HAM tag direction returns.
   * @return the set of the mapped HNS value names in ascending octet order.
   */
  public String[] hamNameSetAscending() {
    // Every key comes from h2o, so both lookups normally succeed. An alternate spelling compares
    // equal to the standard name for the same octet, and their relative order follows the
    // undefined key-set order.
    Comparator<String> bcomp = new Comparator<String>() {
      public int compare(String o1, String o2) {
        Integer I1 = h2o.get(o1);
        Integer I2 = h2o.get(o2);
        int cmp = 0;
        if (I1 != null && I2 == null) {
          cmp = -1; // Defined objects like NULL before undefined.
        } else if (I1 == null && I2 != null) {
          cmp = 1; // Undefined objects like NULL after defined.
        } else if (I1 != null && I2 != null) {
          // This subtraction cannot overflow because values are o2h indexes in 0..255.
          cmp = I1 - I2; // Compare Integer values
        } // else both null
        return cmp;
      }
    };
    Set<String> NAMES = h2o.keySet();
    int N = NAMES.size();
    String[] hnms = new String[N];
    NAMES.toArray(hnms);
    Arrays.sort(hnms,bcomp);
    return hnms;
  }
  
  // protected instance methods
  
  /**
   * Adds all properties with a HNS HAM name value from the supplied property list
   * to the octet-->HNS HAM name definitions.
   * @param hnprops the properties
   */
  protected void updateO2HMap(Properties hnprops) {
    Enumeration<?> hnen = hnprops.propertyNames();
    while (hnen.hasMoreElements()) {
      String ostr = (String) hnen.nextElement();
      String hn = getFirstPropsToken(hnprops, ostr);
      // Values not starting with "ham" are skipped. The key is parsed with Integer.decode, so a
      // key outside 0..255 throws ArrayIndexOutOfBoundsException, and a non-numeric key throws
      // NumberFormatException.
      if (hn.startsWith("ham") && o2h[s2i(ostr)] == null) {
        o2h[s2i(ostr)] = hn;
      }
    }
  }
  
  /**
   * Makes the HNS HAM name->octet map.
   */
  protected void makeH2OMap() {
    for (int o=O_NULL; o!=O_MAX; o++) {
      String hn = o2h[o];
      // The loop runs in ascending order and keeps existing keys, so when several octets share a
      // name, the lowest octet wins.
      if (hn != null && h2o.get(hn) == null) {
        h2o.put(hn, o);
      }
    }
  }
  
  /**
   * Adds the alternate spellings of HNS HAM names to the name->octet map.
   * @param hnaltspell the alternate spelling property list
   */
  protected void addAltSpellingsToH2OMap(Properties hnaltspell) {
    // Add the alt name to octet mappings
    Enumeration<?> asen = hnaltspell.propertyNames();
    while (asen.hasMoreElements()) {
      String altstr = (String) asen.nextElement();
      String stdstr = getFirstPropsToken(hnaltspell,altstr);
      int stdval = octet(stdstr);
      // A spelling whose standard name is unmapped is dropped. A put replaces any existing mapping
      // for that key, including a standard name.
      if (stdval != 0) {
        h2o.put(altstr,stdval);
      }
    }     
  }
  
  /**
   * Returns the first token in the value of the property looked up for key istr.
   * @param props the property list
   * @param istr the key string
   * @return the first token in the value of the property looked up for key istr.
   */
  protected static String getFirstPropsToken(Properties props, String istr) {
    String   pstr = props.getProperty(istr);
    // With limit 2, everything after the first run of spaces or tabs is ignored. A value starting
    // with whitespace yields an empty first token.
    String[] ptoks = pstr.split("[ \t]+", 2);
    return ptoks[0];
  }

  
  // class utilities

  /**
   * Parses a string input arg to an integer using {@link Integer#decode(String)}.
   * @param s a string input arg
   */
  protected static int s2i(String s) {
    // decode also accepts "0x", "#", a leading "0" for octal, and a sign. For example, "010" is 8.
    return Integer.decode(s).intValue();
  }
  
  /**
   * Copies the input array to a new array with bad names removed, returning the new array. 
   * <p>
   * Outputs a message to System.err for each bad name.
   * <p>
   * N.B. The array returned may have zero elements.
   * @param hamnv the array of possible HAM names
   * @param ix the array item index for error message
   * @return the new array
   */
  public String[] cleanHamNameVec(String[] hamnv, int ix) {
    // When no name is rejected, the input array itself is returned rather than a copy.
    String[] hnsnvclean = hamnv;
    int N = hamnv.length;
    int nbad = 0;
    for (String hamn : hamnv) {
      if (cleanOctet(hamn) == 0) {
        ++nbad;
      }
    }
    if (nbad != 0) {
      int NG = N - nbad;
      hnsnvclean = new String[NG];
      int g = 0;
      int j = 0;
      for (String hname : hamnv) {
        if (cleanOctet(hname) != 0) {
          hnsnvclean[g] = hname;
          ++g;
        } else {
          // j counts positions in the input array, so the message gives the original index.
          invalidMsg(ix, j, "HNS symbol name \"" + hname + "\"");
        }
        ++j;
      }
    }
    return hnsnvclean;
  }
  
  private static void invalidMsg(int i, int j, String item) {
    String MSG = "In item " + i + ": rejected " + item + " at position " + j + ".";
    System.err.println(MSG);
  }
  
  protected static final void badOperand(String tag) {
    throw new IllegalArgumentException("HamNameMap: invalid name: " + tag);
  }
  
}
