/*
 * Converts sign notation between several text forms: tab-separated items whose first field is a
 * notation string (HNSU strings, HNS8 strings, or comma-separated symbolic names), and line-based
 * XML documents built from hns_sign elements. Arrays of symbol names are the common middle form:
 * each string form is cleaned, then turned into or out of name vectors through the standard
 * HamNameMap and the HNSOctetUCSMap, with HNSU always passing through HNS8. Glosses and the rest
 * of each item are split off by index and rejoined afterwards with zip, so every array in a chain
 * must keep one entry per item. A small reader and writer for XML with one tag per line, plus
 * UTF-8 reader and stream helpers, support these conversions.
 */
package selsarel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;


public class HNSUtils {

  public static final String EOL = "\n";

  /**
   * Element and attribute names used both when writing and when scanning XML; GLOSS is the
   * attribute placed on each hns_sign start tag.
   */
  public static final String SIGML = "sigml";
  public static final String HNS_SIGN = "hns_sign";
  public static final String HNS_MANUAL = "hamnosys_manual";
  public static final String HAM_GEST_SIGN = "hamgestural_sign";
  public static final String SIGN_MANUAL = "sign_manual";
  public static final String GLOSS = "gloss";

  public static final String STD_ENCODING = "utf-8";
  /**
   * Static fields initialize in text order, so STD_ENCODING is already set when this declaration
   * line is built; every generated document starts with it.
   */
  public static final String STD_XML_DECL = XML_DECL(STD_ENCODING);


  /**
   * Makes one complete document per sign: the sign's lines are trimmed in place, wrapped in a
   * sigml element and preceded by the XML declaration.
   */
  public static String[][] signDocsFromSigns(String[][] signs){
    int N = signs.length;
    String[][] sdocs = new String[N][];
    for(int i = 0; i != N; i++)
      sdocs[i] = prefix(STD_XML_DECL,EL_WRAP(SIGML,trim(signs[i])));
    return sdocs;
  }


  /**
   * Collects each outermost hns_sign or hamgestural_sign element, in document order, as its own
   * array of lines.
   */
  public static String[][] signsFromSiGMLDoc(String[] sigml){
    String[] signels = {HNS_SIGN,HAM_GEST_SIGN};
    return elSeqFromSimpleXML(signels,sigml);
  }

  /**
   * Each item's gloss and notation are split off by the same index, so hsigns[i] pairs the i-th
   * name vector with the i-th gloss; all signs are merged into a single sigml document.
   */
  public static String[] sigmlFromHNSUItems(String[] hnsui){
    int N = hnsui.length;
    String[] glosses = glossesFromHNSItems(hnsui);
    String[] hnsu = cleanHNSU(hnsFromHNSItems(hnsui));
    String[][] hnvecs = hnsNameVecsFromHNSU(hnsu);
    String[][] hsigns = new String[N][];
    for(int i = 0; i != N; i++)
      hsigns[i] = hnsSignFromHNSNameVec(hnvecs[i],glosses[i]);
    return prefix(STD_XML_DECL,EL_WRAP(SIGML,merge(hsigns)));
  }

  /**
   * Same as sigmlFromHNSUItems except the first fields are HNS8 strings, which are converted to
   * names directly without the HNSU step.
   */
  public static String[] sigmlFromHNS8Items(String[] hns8i){
    int N = hns8i.length;
    String[] glosses = glossesFromHNSItems(hns8i);
    String[] hns8 = cleanHNS8(hnsFromHNSItems(hns8i));
    String[][] hnvecs = hnsNameVecsFromHNS8(hns8);
    String[][] hsigns = new String[N][];
    for(int i = 0; i != N; i++)
      hsigns[i] = hnsSignFromHNSNameVec(hnvecs[i],glosses[i]);
    return prefix(STD_XML_DECL,EL_WRAP(SIGML,merge(hsigns)));
  }


  /**
   * Only the first field is converted; the tail, which still starts at the tab, is appended
   * unchanged, so glosses and any further fields survive. For example "X\tgloss" becomes the
   * converted X followed by "\tgloss".
   */
  public static String[] hnsuItemsFromHNS8Items(String[] hns8i){
    String[] hns8 = cleanHNS8(hnsFromHNSItems(hns8i));
    String[] hnsui = hnsuFromHNS8(hns8);
    return zip(hnsui,tailsFromHNSItems(hns8i));
  }

  public static String[] hns8ItemsFromSymHNSItems(String[] symhnsi){
    return zip(hns8FromSymHNSItems(symhnsi),tailsFromHNSItems(symhnsi));
  }

  /**
   * Symbolic names go to name vectors (cleaned there), then each name becomes one HNS8 character.
   */
  public static String[] hns8FromSymHNSItems(String[] symhnsi){
    return hns8FromHNSNameVecs(hnsNameVecsFromSymHNS(hnsFromHNSItems(symhnsi)));
  }

  public static String[] symHNSItemsFromHNSUItems(String[] hnsui){
    return zip(symHNSFromHNSUItems(hnsui),tailsFromHNSItems(hnsui));
  }

  public static String[] hnsuItemsFromSymHNSItems(String[] symhnsi){
    return zip(hnsuFromSymHNSItems(symhnsi),tailsFromHNSItems(symhnsi));
  }

  public static String[] symHNSFromHNSUItems(String[] hnsui){
    String[] hnsu = cleanHNSU(hnsFromHNSItems(hnsui));
    return symHNSFromHNSNameVecs(hnsNameVecsFromHNSU(hnsu));
  }

  public static String[] hnsuFromSymHNSItems(String[] symhnsi){
    return hnsuFromHNSNameVecs(hnsNameVecsFromSymHNS(hnsFromHNSItems(symhnsi)));
  }

  public static String[][] hnsNameVecsFromSymHNS(String[] symhns){
    return hnsNameVecsFromSymHNS(symhns,",");
  }

  /**
   * An empty string is mapped to an empty vector because "".split(sep) would return one empty name
   * rather than none. sep is a regular expression, as String.split expects.
   */
  public static String[][] hnsNameVecsFromSymHNS(String[] symhns,String sep){
    int N = symhns.length;
    String[][] hnsnv = new String[N][];
    for(int i = 0; i != N; i++){
      String SYMH = symhns[i];
      hnsnv[i] = (0 == SYMH.length())? new String[0]: SYMH.split(sep);
    }
    return cleanHamNameVecs(hnsnv);
  }


  public static String[] symHNSFromHNSNameVecs(String[][] hnsnv){
    return symHNSFromHNSNameVecs(hnsnv,",");
  }

  /**
   * The inverse of the split above: "a,b" comes back from {"a","b"}, and an empty vector gives "".
   */
  public static String[] symHNSFromHNSNameVecs(String[][] hnsnv,String sep){
    int N = hnsnv.length;
    String[] symhns = new String[N];
    for(int i = 0; i != N; i++)
      symhns[i] = join(hnsnv[i],sep);
    return symhns;
  }

  public static String[] hnsuFromHNSNameVecs(String[][] hnsnv){
    return hnsuFromHNS8(hns8FromHNSNameVecs(hnsnv));
  }


  /**
   * Each name becomes one char whose value is the octet reported by the standard name map, so the
   * result has exactly as many characters as the vector has names.
   */
  public static String[] hns8FromHNSNameVecs(String[][] hnsnv){
    HamNameMap hnmmap = HamNameMap.getStdHamNameMap();
    int N = hnsnv.length;
    String[] hns8 = new String[N];
    for(int s = 0; s != N; s++){
      String[] H_N_VEC = hnsnv[s];
      int N_CH = H_N_VEC.length;
      char[] hoctets = new char[N_CH];
      for(int i = 0; i != N_CH; i++)
        hoctets[i] = (char) hnmmap.octet(H_N_VEC[i]);
      hns8[s] = new String(hoctets);
    }
    return hns8;
  }

  public static String[][] hnsNameVecsFromHNSU(String[] hnsu){
    return hnsNameVecsFromHNS8(hns8FromHNSU(hnsu));
  }


  /**
   * Reverse of hns8FromHNSNameVecs: one name is looked up per character, giving a vector as long
   * as the string.
   */
  public static String[][] hnsNameVecsFromHNS8(String[] hns8){
    HamNameMap hnmmap = HamNameMap.getStdHamNameMap();
    int N = hns8.length;
    String[][] hnamevecs = new String[N][];
    for(int s = 0; s != N; s++){
      char[] HNS8_VEC = hns8[s].toCharArray();
      int N_CH = HNS8_VEC.length;
      String[] hnames = new String[N_CH];
      for(int i = 0; i != N_CH; i++)
        hnames[i] = hnmmap.hamName(HNS8_VEC[i]);
      hnamevecs[s] = hnames;
    }
    return hnamevecs;
  }

  /**
   * Each HNSU string is converted independently; the output array is new and parallel to the
   * input.
   */
  public static String[] hns8FromHNSU(String[] hnsu){
    HNSOctetUCSMap hu8map = 
      HNSOctetUCSMap.getHNSMapOctetAllUCS();
    int N = hnsu.length;
    String[] hns8 = new String[N]; 
    for(int i = 0; i != N; i++)
      hns8[i] = hu8map.hns8(hnsu[i]);
    return hns8;
  }

  /**
   * Replaces each entry in place, passing its index to the map, and returns the same array object,
   * so callers see the input modified.
   */
  public static String[] cleanHNS8(String[] hns8){
    HNSOctetUCSMap h8umap = HNSOctetUCSMap.getHNSMapOctetAllUCS();
    int N = hns8.length;
    for(int i = 0; i != N; i++)
      hns8[i] = h8umap.cleanHNS8(hns8[i],i);
    return hns8;
  }

  /**
   * Works like cleanHNS8 but for HNSU strings; the caller's array is changed in place.
   */
  public static String[] cleanHNSU(String[] hnsu){
    HNSOctetUCSMap h8umap = HNSOctetUCSMap.getHNSMapOctetAllUCS();
    int N = hnsu.length;
    for(int i = 0; i != N; i++)
      hnsu[i] = h8umap.cleanHNSU(hnsu[i],i);
    return hnsu;
  }

  /**
   * Each vector is replaced in place by the map's cleaned version, again with its index passed
   * along.
   */
  public static String[][] cleanHamNameVecs(String[][] hamnvs){
    HamNameMap hnmmap = HamNameMap.getStdHamNameMap();
    int N = hamnvs.length;
    for(int i = 0; i != N; i++)
      hamnvs[i] = hnmmap.cleanHamNameVec(hamnvs[i],i);
    return hamnvs;
  }

  public static String[] hnsuFromHNS8(String[] hns8){
    HNSOctetUCSMap hu8map = 
      HNSOctetUCSMap.getHNSMapOctetAllUCS();
    int N = hns8.length;
    String[] hnsu = new String[N]; 
    for(int i = 0; i != N; i++)
      hnsu[i] = hu8map.ucs(hns8[i]);
    return hnsu;
  }

  /**
   * The notation is the text before the first tab, trimmed; a line with no tab is taken whole. The
   * split limit of -1 keeps empty fields, and even an empty line yields one element, so hparts[0]
   * always exists.
   */
  public static String[] hnsFromHNSItems(String[] hnsitems){
    int N = hnsitems.length;
    String[] hns = new String[N];
    for(int i = 0; i != N; i++){
      String[] hparts = hnsitems[i].split("[\\t]",-1);
      hns[i] = hparts[0].trim();
    }
    return hns;
  }

  /**
   * The tail starts at the untrimmed end of the first field, so it begins with the tab (or is
   * empty when there is none). Trimming is not applied here so the tail lines up with the original
   * text.
   */
  public static String[] tailsFromHNSItems(String[] hnsitems){
    int N = hnsitems.length;
    String[] tails = new String[N];
    for(int i = 0; i != N; i++){
      String[] hparts = hnsitems[i].split("[\\t]",-1);
      int HNS_LEN = hparts[0].length();
      tails[i] = hnsitems[i].substring(HNS_LEN);
    }
    return tails;
  }

  /**
   * No limit is given to split, so trailing empty fields are dropped: "abc\t" has one part and
   * gets a generated gloss such as "item_3", while "abc\t\tx" keeps an empty gloss.
   */
  public static String[] glossesFromHNSItems(String[] hnsitems){
    int N = hnsitems.length;
    String[] glosses = new String[N];
    for(int i = 0; i != N; i++){
      String[] hparts = hnsitems[i].split("[\\t]");
      glosses[i] = (2 <= hparts.length)? 
        hparts[1]: glossForItem(i,N);
    }
    return glosses;
  }

  public static String[] hnsSignFromHNSNameVec(String[] hnsnv, String gloss){
    // Produces a start tag carrying the gloss attribute, the manual element's lines, then the end
    // tag.
    return EL_WRAP(HNS_SIGN,GLOSS,gloss,hnsManElFromHNSNameVec(hnsnv));
  }

  /**
   * Each name becomes an empty element, e.g. "hamfist" gives "<hamfist />", in the same order as
   * the vector.
   */
  public static String[] hnsManElFromHNSNameVec(String[] hnsnv){
    int N = hnsnv.length;
    String[] manels = new String[N];
    for(int i = 0; i != N; i++)
      manels[i] = EL_EMPTY(hnsnv[i]);
    return EL_WRAP(HNS_MANUAL,manels);
  }

  /**
   * Reverses sigmlFromHNSUItems: signs are found by element, their manual elements read as name
   * vectors, cleaned, converted to HNSU, and each joined to its gloss. The three arrays stay
   * parallel because hnsMansFromHNSSigns keeps one entry per sign.
   */
  public static String[] hnsuItemsFromHSiGML(String[] hslines){
    String[][] hsigns = elSeqFromSimpleXML(HNS_SIGN,hslines);
    int N = hsigns.length;
    String[][] hmans = hnsMansFromHNSSigns(hsigns);
    String[] hnsu = hnsuFromHNSMans(hmans);
    String[] glosses = glossesFromSigns(hsigns);
    // TAB is separator for gloss:
    for(int i = 0; i != N; i++)
      glosses[i] = "\t" + glosses[i];
    return zip(hnsu,glosses);
  }

  public static String[] hnsuFromHNSMans(String[][] hmans){
    String[][] hnsnv = hnsNameVecsFromHNSMans(hmans);
    return hnsuFromHNSNameVecs(cleanHamNameVecs(hnsnv));
  }

  public static String[][] hnsNameVecsFromHNSMans(String[][] hmans){
    int N = hmans.length; 
    String[][] hnvecs = new String[N][];
    for(int i = 0; i != N; i++){
      String[] H_MAN = hmans[i];
      int NM = H_MAN.length;
      if(2 <= NM){
        ArrayList<String> HN_LIST = new ArrayList<String>(NM-2);
        for(int k = 1; k != (NM-1); k++){
          String HN = elNameFromEmptyEl(H_MAN[k].trim());
          if(HN != null)
            HN_LIST.add(HN);
        }
        int N_HN = HN_LIST.size();
        hnvecs[i] = new String[N_HN];
        HN_LIST.toArray(hnvecs[i]);
      }
      else 
        hnvecs[i] = new String[0];
    }
    return hnvecs;
  }

  /**
   * The gloss is read only from the sign's first line, its start tag, as the text between gloss="
   * and the next quote. A missing or empty attribute (g == gg) leaves null, which falls back to a
   * generated name.
   */
  public static String[] glossesFromSigns(String[][] signs){
    final String GLOSS_START = "gloss=\"";
    final int GS_LEN = GLOSS_START.length();
    int N = signs.length;
    String[] glosses = new String[N];
    for(int i = 0; i != N; i++){
      String gloss = null;
      String HS_TAG_LN = signs[i][0];
      int j = HS_TAG_LN.indexOf(GLOSS_START);
      if(0 <= j){
        int g = j + GS_LEN;
        int gg = HS_TAG_LN.indexOf('"',g);
        if(g < gg)
          gloss = HS_TAG_LN.substring(g,gg);
      }
      glosses[i] = glossForItem(gloss,i,N);
    }
    return glosses;
  }

  /**
   * Only the first hamnosys_manual in each sign is taken.
   */
  public static String[][] hnsMansFromHNSSigns(String[][] hsigns){
    int NS = hsigns.length;
    ArrayList<String[]> mlist = new ArrayList(NS);
    for(String[] sign: hsigns){
      String[] man = singleElFromSimpleXML(HNS_MANUAL,sign);
      if(man != null)
        mlist.add(man);
      else
        // An empty manual keeps one entry per sign, so each gloss stays with its own sign.
        mlist.add(new String[0]);
    }
    int NM = mlist.size();
    String[][] mans = new String[NM][];
    mlist.toArray(mans);
    return mans;
  }


  public static String glossForItem(int ix, int max){
    return glossForItem(null,ix,max);
  }

  /**
   * Generated names are zero-padded to the width of max: with max 120 and index 7 the result is
   * "item_007"; with max 10 and index 3 it is "item_03".
   */
  public static String glossForItem(String gstr, int ix, int max){
    return (gstr != null)? gstr: "item_" + numStr(ix,max); 
  }

  public static String[][] elSeqFromSimpleXML(String el, String[] xlines){
    String[] els = {el};
    return elSeqFromSimpleXML(els,xlines);
  }

  public static String[][] elSeqFromSimpleXML(String[] els, String[] xlines){
    ArrayList<String[]> elist = new ArrayList();
    final String EMPTY_END = "/>";
    int N = xlines.length;
    LinkedList<String> elstack = new LinkedList();
    String elend = null;
    int elo = -1;
    int ehi = -1;
    for(int i = 0; i != N; i++){
      String xln = xlines[i].trim();
      String el = elBeginTest(els,xln);
      if(el != null){
        if(xln.endsWith(EMPTY_END)){
          if(elstack.isEmpty()){
            elo = i;
            ehi = i + 1;
          }
        }
        else {
          if(elstack.isEmpty()) elo = i;
          elend = EL_END(el);
          elstack.push(elend);
        }
      }
      else if(elend != null && xln.equals(elend)){
        elstack.pop();
        if(!elstack.isEmpty())
          elend = elstack.peekFirst();
        else {
          elend = null;
          ehi = i + 1;
        }
      }

      // ehi is set only when an outer element closes; the slice copies the original, untrimmed
      // lines, after which both bounds are reset for the next element.
      if(0 <= ehi){
        int NE = ehi - elo;
        String[] elns = new String[NE];
        for(int j = 0; j != NE; j++)
          elns[j] = xlines[elo+j];
        elist.add(elns);
        ehi = -1;
        elo = -1;
      }
    }

    // An element still open at the end is reported and left out of the result.
    if(!elstack.isEmpty()){
      System.err.println("HNSUtils.elSeqFromSimpleXML(): incomplete element: " +
        UN_EL_END(elstack.peekFirst()));
    }

    int N_EL = elist.size();
    String[][] evecs = new String[N_EL][];
    elist.toArray(evecs);
    return evecs;
  }

  /**
   * Returns the first listed name for which "<" plus the name is a prefix of the line, or null;
   * when one name is a prefix of another, list order decides which is returned.
   */
  private static String elBeginTest(String[] els, String xln){
    int N = els.length;
    int i = 0;
    int ii = N;
    while(i != ii){
      if(xln.startsWith("<" + els[i]))
        ii = i;
      else
        i++;
    }
    return (i != N)? els[i]: null;
  }


  /**
   * Returns the lines of the first element with this name, or null if none starts or its end tag
   * never appears. Nesting is not tracked: the first matching end-tag line closes it. A start line
   * ending in "/>" is returned alone.
   */
  public static String[] singleElFromSimpleXML(String el, String[] xlines){
    final String EMPTY_END = "/>";
    final String EL_START = "<" + el;
    final String EL_END_TAG = EL_END(el);
    int N = xlines.length;
    String[] elns = null;
    int elo = -1;
    int ehi = -1;
    int i = 0;
    int ii = N;
    String xln = null;
    while(i != ii){
      xln = xlines[i].trim();
      if(xln.startsWith(EL_START))
        ii = i;
      else
        i++;
    }
    if(i != N){
      elo = i;
      // empty el decl test
      if(!xln.endsWith(EMPTY_END)){
        // search the rest of the lines for the end tag
        ii = N;
        i += 1;
        while(i != ii){
          xln = xlines[i].trim();
          if(xln.equals(EL_END_TAG))
            ii = i;
          else
            i++;
        }
      }
      if(i != N) ehi = i + 1;
    }

    if(elo < ehi){
      int NE = ehi - elo;
      elns = new String[NE];
      for(int j = 0; j != NE; j++)
        elns[j] = xlines[elo+j];
    }
    return elns;
  }

  /**
   * Reads until end of stream; line terminators are removed and the reader is not closed.
   */
  public static String[] readLines(BufferedReader brdr) throws IOException {
    ArrayList<String> lns = new ArrayList();
    String ln = brdr.readLine();
    while(ln != null){
      lns.add(ln);
      ln = brdr.readLine();
    }
    int N = lns.size();
    String[] strs = new String[N];
    lns.toArray(strs);
    return strs;
  }
  
  public static BufferedReader getBufReader(String dir, String file){
    return getBufReader(new File(dir,file));
  }

  public static BufferedReader getBufReader(File dir, String file){
    return getBufReader(new File(dir,file));
  }

  public static BufferedReader getBufReader(String path){
    return getBufReader(new File(path));
  }

  /**
   * A file that cannot be opened ends the whole process with status 1 rather than returning null.
   */
  public static BufferedReader getBufReader(File path){
    BufferedReader brdr = null;
    try {
      brdr = getBufReader(new FileInputStream(path));
    }
    catch(IOException iox){
      System.err.println(iox);
      System.exit(1);
    }
    return brdr;
  }
      
  public static BufferedReader getStdBufReader(){
    return getBufReader(System.in);
  }
  
  /**
   * The charset is given by name, so an unknown name would throw an IOException; that also ends
   * the process.
   */
  public static BufferedReader getBufReader(InputStream ins){
    BufferedReader brdr = null;
    try {
      brdr = new BufferedReader(new InputStreamReader(ins,STD_ENCODING));
    }
    catch(IOException iox){
      System.err.println(iox);
      System.exit(1);
    }
    return brdr;
  }

  /**
   * The first whitespace run is replaced by "/>" so the name ends at the first space or at "/>":
   * "<hamfist />" becomes "<hamfist/>/>" and yields "hamfist", and attributes are dropped the same
   * way. Lines not shaped like an empty element give null.
   */
  public static String elNameFromEmptyEl(String eel){
    String ename = null;
    if(eel.startsWith("<") &&
       eel.endsWith("/>")){
      // for HamNo element etc.-- use tag name
      String eelx = eel.replaceFirst("\\s+","/>");
      int I_END = eelx.indexOf("/>");
      ename = eelx.substring(1,I_END);
    }
    return ename;
  }


  public static final String[] EL_WRAP(String eltype, 
                                       String anm0, String aval0,
                                       String anm1, String aval1,
                                       String[] body){
    String ELSTARTTAG = EL_START(eltype,anm0,aval0,anm1,aval1);
    return wrap(ELSTARTTAG,body,EL_END(eltype));
  }

  public static final String[] EL_WRAP(String eltype, 
                                       String anm, String aval, String[] body){
    return wrap(EL_START(eltype,anm,aval),body,EL_END(eltype));
  }

  public static final String[] EL_WRAP(String eltype, String[] body){
    return wrap(EL_START(eltype),body,EL_END(eltype));
  }

  public static final String XML_DECL(String enc){
    return "<?xml version=\"1.0\" encoding=\"" + enc + "\"?>";
  }

  public static final String EL_START(String eltype){
    return "<" + eltype + ">";
  }

  public static final String EL_START(String eltype,
                                      String anm0, String aval0,
                                      String anm1, String aval1){
    return "<" + eltype + ATTR_DEF(anm0,aval0)
                        + ATTR_DEF(anm1,aval1) + ">";
  }

  public static final String EL_START(String eltype, String anm, String aval){
    return "<" + eltype + ATTR_DEF(anm,aval) + ">";
  }

  public static final String EL_END(String eltype){
    return "</" + eltype + ">";
  }

  /**
   * Expects a tag of the form "</name>" and strips its two leading and one trailing character,
   * e.g. "</hns_sign>" gives "hns_sign".
   */
  public static final String UN_EL_END(String elendtag){
    int N = elendtag.length();
    return elendtag.substring(2,N-1);
  }

  public static final String EL_EMPTY(String eltype){
    return "<" + eltype + " />";
  }
  
  public static final String EL_EMPTY(String eltype, String anm, String aval){
    return "<" + eltype + ATTR_DEF(anm,aval) + " />";
  }
  
  /**
   * Values are inserted as given, with a leading space so the result can follow an element name
   * directly.
   */
  public static final String ATTR_DEF(String nm, String val){
    return new StringBuilder(" ").append(nm).append("=")
                                 .append("\"").append(val).append("\"")
                                 .toString();
  }

  public static void print(String[] lines, PrintWriter prntr){
    for(String ln: lines)
      prntr.println(ln);
  }

  public static void toStdOut(String[] lines){
    toStream(lines,System.out);
  }

  /**
   * Writes each line as UTF-8 bytes instead of println(String), so the output encoding does not
   * depend on the stream's default; println() then adds the line separator. write(byte[]) is
   * declared to throw IOException, so a failure is reported and the next line is still written.
   */
  public static void toStream(String[] lines, PrintStream outs){
    for(String ln: lines){
      try {
        outs.write(bytes(ln));
      }
      catch(IOException iox){
        System.err.println("toStream(): " + iox);
      }
      outs.println();
    }
    outs.flush();
  }

  public static byte[] bytes(String s){
    return bytes(s,STD_ENCODING);
  }

  /**
   * If the charset is unknown, the platform default encoding is used and the problem is reported.
   */
  public static byte[] bytes(String s, String enc){
    byte[] bb = null;
    try {
      bb = s.getBytes(enc);
    }
    catch(UnsupportedEncodingException uex){
      bb = s.getBytes();
      System.err.println("Bad encoding " + enc + ": " + uex);
    }
    return bb;
  }

  public static PrintStream filePrintStream(String dir, String fname)
  throws IOException {
    return filePrintStream(dir,fname,STD_ENCODING);
  }

  public static PrintStream filePrintStream(String dir, 
                                            String fname, String enc)
  throws IOException {
    return filePrintStream(new File(dir),fname,enc);
  }


  public static PrintStream filePrintStream(File dir, String fname)
  throws IOException {
    return filePrintStream(dir,fname,STD_ENCODING);
  }

  /**
   * Creates or truncates the file; an unknown encoding name or an unopenable file raises the
   * declared IOException.
   */
  public static PrintStream filePrintStream(File dir, 
                                            String fname, String enc)
  throws IOException {
    File psfile = new File(dir,fname);
    return new PrintStream(psfile,enc);
  }

  /**
   * Returns a new array two longer than body, with body copied between beg and end.
   */
  public static String[] wrap(String beg, String[] body, String end){
    int N = body.length;
    String[] wseq = new String[N+2];
    wseq[0] = beg;
    wseq[N+1] = end;
    for(int i = 0; i != N; i++)
      wseq[i+1] = body[i];
    return wseq;
  }

  public static String[] prefix(String pfx, String[] body){
    int N = body.length;
    String[] pseq = new String[N+1];
    pseq[0] = pfx;
    for(int i = 0; i != N; i++)
      pseq[i+1] = body[i];
    return pseq;
  }
 
  private static final String SPACES = 
    "                                                                                                                        ";
  /**
   * Two spaces per level; in must be non-negative and 2*in no longer than SPACES, or substring
   * throws.
   */
  public static final String INDENT(int in){
    return SPACES.substring(0,2*in);
  }
  
  /**
   * Lines are changed in place. An end tag lowers the level before its own line is indented, so it
   * lines up with its start tag; a line raises the level for the following lines only when it ends
   * with ">" and is not an end tag, comment, declaration or empty element.
   */
  public static String[] indentXML(String[] lines){
    int N = lines.length;
    int in = 0;
    for(int i = 0; i != N; i++){
      String LN = lines[i].trim();
      if(LN.startsWith("</")) in--;
      lines[i] = INDENT(in) + lines[i];
      if(!(LN.startsWith("</")
          || LN.startsWith("<!--")
          || LN.startsWith("<?")
          || LN.endsWith("/>")
          || LN.endsWith("?>")
          || LN.endsWith("-->"))){
        if(LN.endsWith(">")) in++;
      }
    }
    return lines;
  }

  /**
   * Pairs strings by index; if ss1 is shorter an ArrayIndexOutOfBoundsException is thrown, and
   * extra entries in ss1 are ignored.
   */
  public static String[] zip(String[] ss0, String[] ss1){
    int N = ss0.length; // assume N == ss1.length;
    String[] sszip = new String[N];
    for(int i = 0; i != N; i++)
      sszip[i] = ss0[i] + ss1[i];
    return sszip;
  }

  /**
   * Concatenates all lists in order into one new array.
   */
  public static String[] merge(String[][] slists){
    ArrayList<String> alist = new ArrayList();
    for(String[] list: slists){
      for(String s: list)
        alist.add(s);
    }
    int N = alist.size();
    String[] strs = new String[N];
    alist.toArray(strs);
    return strs;
  }

  public static String joinLines(String[] lines){
    return join(lines,"\n",true);
  }

  public static String join(String[] sseq, String sep){
    return join(sseq,sep,false);
  }

  /**
   * The separator goes before every element but the first; with treat_sep_as_term it also follows
   * the last. For an empty input pfx is still "", so nothing is appended and the result is "".
   */
  public static String join(String[] sseq, String sep, boolean treat_sep_as_term){
    String pfx = "";
    StringBuilder buf = new StringBuilder(sseq.length * 20);
    for(String sym: sseq){
      buf.append(pfx).append(sym);
      pfx = sep;
    }
    if(treat_sep_as_term)
      buf.append(pfx);
    return buf.toString();
  }

  public static String joinLines(List<String> items){
    return join(items,"\n",true);
  }

  public static String join(List<String> sseq, String sep){
    return join(sseq,sep,false);
  }

  public static String join(List<String> sseq, 
                            String sep, boolean treat_sep_as_term){
    return join(sseq.toArray(new String[0]),sep,treat_sep_as_term);
  }

  /**
   * Trims in place and returns the same array.
   */
  public static String[] trim(String[] sseq){
    int N = sseq.length;
    for(int i = 0; i != N; i++) sseq[i] = sseq[i].trim();
    return sseq;
  }

  public static String numStr(int num, int max){
    return String.format("%0" + nDigits(max) + "d",num);
  }

  /**
   * Counts decimal digits by repeated division; 0 gives 1, and for negative numbers the sign is
   * not counted, so -123 gives 3.
   */
  public static int nDigits(int n){
    int nd = 1;
    int nn = n / 10;
    while(nn != 0){
      nn /= 10;
      nd++;
    }
    return nd;
  }

}
