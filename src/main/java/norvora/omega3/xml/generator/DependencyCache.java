package norvora.omega3.xml.generator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;

/**
 * This class holds the dependencies between presentation files (UIMs and VIMs),
 * i.e. which files are included or linked where.
 * 
 * Since we parse each file individually, we can't know which UIM VIMs are
 * included in at that time.
 * 
 * By building these maps beforehand, we can do all the deprecation warnings at
 * once and list all the VIMs under each UIM.
 * 
 * All the maps are kept in this single class so that storing and loading the
 * cache to and from the properties files happens in one place.
 */
public final class DependencyCache {

  /**
   * All state is static, so one cache is shared by the whole generator run within a class loader,
   * and every call adds to the same maps.
   */
  private DependencyCache() {

    // No instances should be created.
  }

  /**
   * Set to true only when we actually want the deprecation warnings to be
   * output.
   */
  private static boolean report;

  /**
   * Whenever we encounter a deprecated UIM while building the dependency map,
   * it is added to this map with the page id key pointing to the deprecation
   * comment contained in the deprecation tag.
   */
  private static Properties deprecatedUIMIds = new Properties();

  /**
   * The same info is also kept according to file name, as it may not always be
   * possible to extract the UIM id before hand.
   */
  private static Properties deprecatedUIMs = new Properties();

  /**
   * Stores the file names that are deprecated as keys with the deprecated
   * file's deprecation warning as their data value.
   */
  private static HashMap<String, String> deprecatedVIMs = new HashMap<String, String>();

  /**
   * Maps a VIM to a set UIMs that include it.
   */
  private static HashMap<String, HashSet<String>> includeVIMs = new HashMap<String, HashSet<String>>();

  /**
   * Holds a map whose keys are the ids of pages and each key has a HashSet as
   * its data value. Each of these entries in the HashSet are the ids of other
   * pages that include a link to the page id that is the key and is matched
   * against the deprecatedUIMIds map to find out if a page that links to a
   * deprecated page is also deprecated in order to report a deprecation
   * warning if needed.
   */
  private static HashMap<String, HashSet<String>> incomingLinks = new HashMap<String, HashSet<String>>();

  /**
   * For holding id to file mapping.
   */
  private static HashMap<String, String> pageIdToFileMapping = new HashMap<String, String>();
  
  /**
   * For holding file to id mapping.
   */
  private static HashMap<String, String> fileToPageIdMapping = new HashMap<String, String>();

  /**
   * For holding information of deprecated interfaces.
   * Use the UIM that referenced to deprecated interface as key, and warning
   * as value.
   */
  private static HashMap<String, ArrayList<String>> deprecatedInterfaces = new HashMap<String, ArrayList<String>>();

  /**
   * For holding information of deprecated operations.
   * Use the UIM that referenced to deprecated interface operation as key, and
   * warning as value.
   */
  private static HashMap<String, ArrayList<String>> deprecatedOperations = new HashMap<String, ArrayList<String>>();

  /**
   * The keys are the overriding files in the customization directory and their
   * data values are the files that they override.
   */
  private static Properties overrides = new Properties();
  
  /**
   * Maps a deprecated property key to its key, file name, line number,
   * deprecation message and parent UIM.
   */
  private static HashMap<String,String[]> deprecatedProperties = new HashMap<String,String[]>();

  /**
   * Initialises the identifier cache, this will either generate the cache files
   * under the properties folder if they weren't already generated, or load the
   * cache from the files.
   * 
   * @param propertyDir client directory that has the properties files.
   * @param reporting whether the report deprecated entities messages when
   *          output.
   */
  public static void initialiseCache(File propertyDir, boolean reporting) {

    // Loading adds entries to the maps already held, so calling this again merges the files into
    // the current contents rather than replacing them.
    loadDeprecationInformation(propertyDir);

    loadOverridingInformation(propertyDir);

    report = reporting;
  }

  /**
   * Stores the cache to the files so that it can be reused in later code
   * generations without need to rebuild it.
   * 
   * @param propertyDir client directory that has the properties files.
   */
  public static void storeCache(File propertyDir) {

    // Only deprecatedUIMs, deprecatedUIMIds and overrides are written. The include, link, mapping,
    // VIM, interface, operation and property maps live only in memory and are rebuilt on every
    // run.
    storeDeprecationInformation(propertyDir);

    storeOverridingInformation(propertyDir);
  }

  /**
   * Adds a vim that is included in a UIM to the map so that we have the page
   * and its vim with all the vims it includes.
   * 
   * @param vim The name of the vim to be added to the map.
   * @param pageFileName The name of the uim page,(or a vim, if the vim includes
   * other vims), beginning with the path to that file.
   */
  public static void addIncludedVim(String vim, String pageFileName) {

    // The sources are a set, so a VIM included by the same page more than once is recorded once.
    if (includeVIMs.get(vim) != null) {
      includeVIMs.get(vim).add(pageFileName);
    } else {
      HashSet<String> sourceSet = new HashSet<String>();
      sourceSet.add(pageFileName);
      includeVIMs.put(vim, sourceSet);
    }
  }

  /**
   * Adds the page id and file name to the deprecatedUIMIds and deprecatedUIMs
   * maps to indicate that this page is deprecated.
   * 
   * @param pageid The id of the deprecated page.
   * @param fileName The file name of the deprecated page.
   * @param message The deprecation comment of the deprecated page.
   */
  public static void addDeprecatedUIM(String pageid, String fileName,
      String message) {

    // The same message is stored under both keys. Link and override checks look pages up by id,
    // while VIM-include checks look them up by file name.
    deprecatedUIMIds.put(pageid, message);
    deprecatedUIMs.put(fileName, message);
  }

  /**
   * Records the VIM with its deprecation comment if the VIM file is deprecated.
   * 
   * @param vimFileName The path of the VIM file.
   */
  public static void addDeprecatedVIM(String vimFileName) {

    // This opens and reads the file, so the VIM is recorded only when its deprecation tag is
    // found. A missing or unreadable file records nothing.
    String comment = getVimDeprecatedMessage(vimFileName);

    if (comment != null) {

      deprecatedVIMs.put(vimFileName, comment);
    }

  }

  /**
   * Add filename as key and the warning for deprecated interface to
   * deprecatedInterfaces HashMap. Use the UIM that referenced to deprecated
   * interface as key, and warning as value.
   * 
   * @param pageId The id of the UIM file that reference to deprecated interface.
   * @param fileName The file name of the UIM that reference to deprecated
   *          interface.
   * @param interfaceName The dependency interface that has been deprecated.
   */
  public static void addDeprecatedInterface(String pageId, String fileName,
      String interfaceName) {

    // Warnings accumulate in a list, so one interface referenced twice from one page is reported
    // twice. The put below stores a newly created list and puts back the same list otherwise.
    ArrayList<String> warnings = deprecatedInterfaces.get(pageId);
    if (warnings == null) {
      warnings = new ArrayList<String>();
    }
    warnings.add(fileName + " warning: "
        + "[deprecation] Server interface " + interfaceName
        + " has been deprecated.");
    deprecatedInterfaces.put(pageId, warnings);
  }

  /**
   * Add filename as key and the warning for deprecated operation to
   * deprecatedOperations HashMap. Use the UIM that referenced to deprecated
   * operation as key, and warning as value.
   * 
   * @param pageId The id of the UIM file that reference to deprecated operation.
   * @param fileName The file name of the UIM that reference to deprecated
   *          operation.
   * @param operationName The dependency operation that has been deprecated.
   */
  public static void addDeprecatedOperation(String pageId, String fileName,
      String operationName) {

    // Same accumulation as for interfaces: duplicates are kept and reported.
    ArrayList<String> warnings = deprecatedOperations.get(pageId);
    if (warnings == null) {
      warnings = new ArrayList<String>();
    }
    warnings.add(fileName + " warning: "
        + "[deprecation] Server interface operation " + operationName
        + " has been deprecated.");
    deprecatedOperations.put(pageId, warnings);
  }

  /**
   * Adds target from a link as a key to the incomingLinks map with the source
   * page as its data value.
   * 
   * @param source The id of the page containing the link.
   * @param target The id of the page that the link links to.
   */
  public static void addLink(String source, String target) {

    // A null target or the literal "NULL" is skipped, so such links never produce a warning.
    if (target != null && !target.equals("NULL")) {
      if (incomingLinks.get(target) != null) {
        incomingLinks.get(target).add(source);
      } else {
        HashSet<String> sourceSet = new HashSet<String>();
        sourceSet.add(source);
        incomingLinks.put(target, sourceSet);
      }
    }
  }

  /**
   * Adds a pageID mapped to the fileName (its directory included).
   * 
   * @param pageId The id of the page whose file is mapped in the other map.
   * @param fileName The path of the file including its fullname whose id is
   * mapped in the first map.
   */
  public static void addPageIdToFileMapping(String pageId, String fileName) {

    // Both directions are kept. Remapping a page id to a new file leaves the old file's reverse
    // entry in place.
    pageIdToFileMapping.put(pageId, fileName);
    fileToPageIdMapping.put(fileName, pageId);
  }

  /**
   * Adds an overriding file to the overrides map with the file that it
   * overrides as its data value.
   * 
   * @param origin The path of the overriding file.
   * @param overridden The path of the file that is overridden.
   */
  public static void addOverride(String origin, String overridden) {

    // One origin maps to one overridden file, and a later call for the same origin replaces the
    // earlier entry.
    overrides.put(origin, overridden);
  }

  /**
   * Prints every collected warning to standard output, and only when reporting was enabled. There
   * are six groups: links, VIM includes, overrides, interfaces, operations and properties. A
   * warning whose user is itself deprecated is suppressed. Order within a group follows HashMap
   * iteration and is not stable between runs.
   */
  public static void outputInfo() {

    if (report) {

      // Any exception stops the remaining groups, and output already printed stays.
      try {

        String deprecation = "[deprecation] ";

        // First checks for deprecated UIMs pointed to by links.
        Iterator<String> it = incomingLinks.keySet().iterator();

        while (it.hasNext()) {

          // This is the ID of the UIM being looked up, we check if it is a key
          // in the deprecatedUIMIds map so we know that this is a deprecated
          // UIM, and if this is the case, we go through all the UIM Ids that
          // point to it as keys stored in the incomingLinks map and for each of
          // these UIMs we check if it is also deprecated and if that is the
          // case, then we don't need to report a deprecation warning on it.
          String UIM = it.next();

          if (deprecatedUIMIds.containsKey(UIM)) {

            // Now since this UIM is deprecated, we will look up all of the
            // pages that include this link. Then we will check if any of them
            // are also deprecated.
            for (String pointersFrom : incomingLinks.get(UIM)) {

              // One warning is printed per linking page, and links from deprecated pages are not
              // reported.
              if (!deprecatedUIMIds.containsKey(pointersFrom)) {

                System.out.println(pageIdToFileMapping.get(pointersFrom)
                    + " warning: " + deprecation + "UIM " + UIM
                    + " has been deprecated. " + "[deprecation comment] "
                    + deprecatedUIMIds.getProperty(UIM));
              }
            }
          }

        }
        // Now we check for deprecated VIMs that are included in UIMs and
        // sub-VIMs that are not deprecated themselves.
        Iterator<String> keyIt = includeVIMs.keySet().iterator();

        while (keyIt.hasNext()) {

          String include = keyIt.next();

          if (deprecatedVIMs.containsKey(include)) {

            for (String uim : includeVIMs.get(include)) {

              // Membership is tested by file name, so the including page must be recorded in the
              // same path form that was passed to addDeprecatedUIM.
              if (!deprecatedUIMs.containsKey(uim)) {

                System.out.println(uim
                    + " warning: "
                    + deprecation
                    + "VIM "
                    + include
                    + " has been deprecated and is included in " + "this "
                    + "UIM Page or in a VIM that this page includes. "
                    + "[deprecation comment] " + deprecatedVIMs.get(include));
              }

            }

          }
        }

        // Now we change the file locations to pages and check if these are
        // deprecated or not.
        Iterator<?> entryIt = overrides.keySet().iterator();

        while (entryIt.hasNext()) {
          // Holds the deprecated overridden file and its deprecation comment.
          String[] reference = null;
          // Represents the overriding file.
          String overriding = (String) entryIt.next();
          // Only files registered through addPageIdToFileMapping have an id. Anything else falls
          // through to the VIM check below.
          String pageId = fileToPageIdMapping.get(overriding);

          // If the following is not null, then we know that the overriding
          // file is a UIM.
          if (pageId != null) {

            if (!deprecatedUIMIds.containsKey(pageId)) {

              // Follows the chain of overridden files and yields the first one carrying a
              // deprecation tag.
              if ((reference = checkForOverrides(overriding)) != null) {

                System.out.println(overriding + " warning: " + deprecation
                    + "[customization] " + reference[0]
                    + " has been deprecated. " + "[deprecation comment] "
                    + reference[1]);
              }
            }

          } // Then we check for the case of the VIMs that are overridden.
          else if (overriding.toLowerCase().contains("vim")) {

            // The VIM test above is a case-insensitive substring match on the whole path. The
            // overriding file's own tag is read from disk here.
            if (getVimDeprecatedMessage(overriding) == null) {

              if ((reference = checkForOverrides(overriding)) != null) {

                System.out.println(overriding + " warning: " + deprecation
                    + "[customization] " + reference[0]
                    + " has been deprecated. " + "[deprecation comment] "
                    + reference[1]);
              }
            }

          }

        }
        // Check for deprecated interfaces.
        Iterator<String> iter = deprecatedInterfaces.keySet().iterator();
        while (iter.hasNext()) {
          String uimId = iter.next();
          // If the referencing UIM is not deprecated, output the warning.
          if (deprecatedUIMIds.get(uimId) == null) {
            for (String warning : deprecatedInterfaces.get(uimId)) {
              System.out.println(warning);
            }
          }
        }

        // Check for deprecated operations.
        Iterator<String> iter2 = deprecatedOperations.keySet().iterator();
        while (iter2.hasNext()) {
          String uimId = iter2.next();
          // If the referencing UIM is not deprecated, output the warning.
          if (deprecatedUIMIds.get(uimId) == null) {
            for (String warning : deprecatedOperations.get(uimId)) {
              System.out.println(warning);
            }
          }
        }
        
        // Check for deprecated properties.
        Iterator<String> iter3 = deprecatedProperties.keySet().iterator();
        // Each entry is {key, file, line, message, parent UIM}, in the order addDeprecatedProperty
        // stores it.
        while (iter3.hasNext()) {
          String key = iter3.next();
          String propertyName  = deprecatedProperties.get(key)[0];
          String fileName = deprecatedProperties.get(key)[1];
          String lineNumber = deprecatedProperties.get(key)[2];
          String deprecationMessage = deprecatedProperties.get(key)[3];
          String uimParentName = deprecatedProperties.get(key)[4];
          // The deprecated property is only reported if the encompassing
          // element has not been deprecated.
          
          if(fileToPageIdMapping.get(fileName) != null){
            
            // A file with a page id is a UIM and is checked for deprecation by that id.
            String uimId = fileToPageIdMapping.get(fileName);
            if(deprecatedUIMIds.get(uimId) == null){
              //not deprecated, output here
              System.out.println(fileName + ":"+ lineNumber +  " " + deprecation
                  + "Property " + propertyName
                  + " has been deprecated. "
                  + "[deprecation comment] " + deprecationMessage);
              
            } //else, ignore statement because it is deprecated and we can ignore
          }else if(fileName.contains(".vim")){
            // VIM properties are judged by the parent UIM's file name. This test is a
            // case-sensitive ".vim" match, unlike the override check. A property in a file that is
            // neither mapped nor contains ".vim" is never printed.
            if(deprecatedUIMs.get(uimParentName) == null){
              //if the parent is not deprecated, output something
              System.out.println(fileName + ":"+ lineNumber +  " " + deprecation
                  + "Property " + propertyName
                  + " has been deprecated. "
                  + "The VIM " + " that references it is included in "
                  + uimParentName + " or a VIM that it includes. "
                  + "[deprecation comment] " + deprecationMessage);
            
            } //else, ignore statement because it is deprecated and we can ignore
          }
        }
      } catch (Exception e) {
        // The trace goes to standard error, while warnings go to standard output.
        e.printStackTrace();
      }
    }

  }

  /**
   * Reads the VIM file and fetches its deprecation message, if deprecated.
   * 
   * @param filename The path of the VIM file.
   * @return String The deprecation comment, or null if it wasn't there.
   */
  public static String getVimDeprecatedMessage(String filename) {

    BufferedReader fin = null;

    try {
      // Uses the platform default charset, so non-ASCII deprecation text can read differently
      // across machines.
      fin = new BufferedReader(new InputStreamReader(new FileInputStream(
          filename), Charset.defaultCharset()));
      String next = fin.readLine();

      while (next != null) {

        // Only the first deprecation tag in the file is used, and it may span several lines.
        if (next.contains("<?norvora-deprecated")) {

          String deprecationComment = "";

          while (next != null) {

            // Lines are trimmed and joined with single spaces. For example, "<?norvora-deprecated
            // Use" followed by "  b.vim ?>" gives "Use b.vim".
            deprecationComment += next.trim() + " ";

            if (next.contains("?>")) {

              // Returns the text between the tag name and the first "?>" after it, trimmed.
              int tag = deprecationComment.indexOf("<?norvora-deprecated");
              deprecationComment = deprecationComment.substring(
                  tag + "<?norvora-deprecated".length(),
                  deprecationComment.indexOf("?>", tag)).trim();
              /**
               * Returns the deprecation comment contained in the tag that
               * indicates that the file is deprecated.
               */
              return deprecationComment;
            }

            next = fin.readLine();
          }

        }

        // With an unclosed tag, the inner loop reaches end of file, this read also returns null,
        // and the method returns null.
        next = fin.readLine();
      }

    } catch (Exception e) {
      // A missing file or a read failure prints a trace and returns null, which callers treat as
      // not deprecated.
      e.printStackTrace();
    } finally {
      // Closing in finally releases the reader on every path, including the early return.
      if (fin != null) {
        try {
          fin.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }

    return null;
  }

  /**
   * Checks in the overrides file for the original file of a deprecated override
   * recursively.
   * 
   * @param key The name of the overriding file.
   * @return The name of a deprecated file that was overridden directly or
   * indirectly by the given file, with its deprecation comment, or null.
   */
  public static String[] checkForOverrides(String key) {

    // Each call follows one override link and stops at a file that overrides nothing, so a chain
    // that loops back never returns. For example, if a overrides b, b overrides c, and only c is
    // tagged, the result is {c, comment}.
    if (overrides.get(key) != null) {

      String loc = (String) overrides.get(key);

      if (loc != null) {

        // The tag is read from the overridden file on disk, whether it is a UIM or a VIM.
        String deprecationComment = getVimDeprecatedMessage(loc);
        if (deprecationComment != null) {
          /**
           * Returns the overridden file and the deprecation comment
           * contained in the tag that indicates that it is deprecated.
           */
          return new String[] {loc, deprecationComment};
        }
      }

      // This file is not deprecated, so continue with what it in turn overrides.
      return checkForOverrides(loc);
    }
    return null;
  }

  /**
   * Tries to load properties containing the deprecationInfomation, if these
   * files were present. If the files are not present in the properties
   * directory, creates them.
   * 
   * @param propertyDir The directory of the properties directory needed to load
   * the file.
   */
  private static void loadDeprecationInformation(File propertyDir) {

    // These names must match the ones storeDeprecationInformation writes.
    String filenameForFiles = propertyDir
        + "/UIMFileDeprecationInformation.properties";
    String filenameForIds = propertyDir
        + "/UIMDeprecationInformation.properties";

    try {

      // A missing file is created empty for later runs, and the map keeps its current contents.
      try (FileInputStream in = new FileInputStream(filenameForFiles)) {

        deprecatedUIMs.load(in);

      } catch (FileNotFoundException e) {

        File file = new File(filenameForFiles);
        file.createNewFile();
      }

      // Both loads share the outer catch, so an IOException in the first block, including
      // createNewFile failing, skips this one.
      try (FileInputStream in = new FileInputStream(filenameForIds)) {

        deprecatedUIMIds.load(in);

      } catch (FileNotFoundException e) {

        File file = new File(filenameForIds);
        file.createNewFile();
      }

    } catch (IOException e) {

      // Failures are printed and swallowed, and generation continues with whatever was loaded.
      System.out.println("Problem creating file." + e.getMessage());
    }
  }

  /**
   * Tries to load properties containing the overrideInfomation, if these files
   * were present. If the files are not present in the properties directory,
   * creates it.
   * 
   * @param propertyDir The directory of the properties directory needed to load
   * the file.
   */
  private static void loadOverridingInformation(File propertyDir) {

    // This name must match the one storeOverridingInformation writes.
    String filename = propertyDir + "/OverridingInformation.properties";

    try {

      try (FileInputStream in = new FileInputStream(filename)) {

        overrides.load(in);

      } catch (FileNotFoundException e) {

        File file = new File(filename);
        file.createNewFile();
      }

    } catch (IOException e) {

      System.out.println("Problem creating file." + e.getMessage());
    }
  }

  /**
   * If the file cannot be located then it is created, and then the contents of
   * the overrides map, which is built as the builder is building a client of
   * the server, are put into the properties file.
   * 
   * @param propertyDir The directory of the file that we would like to load.
   */
  private static void storeOverridingInformation(File propertyDir) {

    String filename = propertyDir + "/OverridingInformation.properties";

    try {

      // Writing replaces the whole file with the current map.
      try (FileOutputStream out = new FileOutputStream(filename)) {

        overrides.store(out,
            "List of Deprecated files.");

      } catch (FileNotFoundException e) {

        // The write is retried once after creating the file. A second failure reaches the outer
        // catch.
        File file = new File(filename);
        file.createNewFile();

        try (FileOutputStream out = new FileOutputStream(filename)) {
          overrides.store(out,
              "List of Deprecated files.");
        }

      }

    } catch (IOException e) {

      System.out.println("Problem creating file." + e.getMessage());
    }
  }

  /**
   * If the file cannot be located then it is created, and then the contents of
   * the deprecatedUIMs map, which is built as the builder is building a client
   * of the server, are put into the properties file.
   * 
   * @param propertyDir The directory of the file that we would like to load.
   */
  private static void storeDeprecationInformation(File propertyDir) {

    String filenameForFiles = propertyDir
        + "/UIMFileDeprecationInformation.properties";
    String filenameForIds = propertyDir
        + "/UIMDeprecationInformation.properties";

    try {

      try (FileOutputStream out = new FileOutputStream(filenameForFiles)) {

        deprecatedUIMs.store(out,
            "List of Deprecated files.");

      } catch (FileNotFoundException e) {

        File file = new File(filenameForFiles);
        file.createNewFile();

        try (FileOutputStream out = new FileOutputStream(filenameForFiles)) {
          deprecatedUIMs.store(out,
              "List of Deprecated files.");
        }

      }

      // An IOException from the first file, including its retry, skips writing this one.
      try (FileOutputStream out = new FileOutputStream(filenameForIds)) {

        deprecatedUIMIds.store(out,
            "List of Deprecated UIMs.");

      } catch (FileNotFoundException e) {

        File file = new File(filenameForIds);
        file.createNewFile();

        try (FileOutputStream out = new FileOutputStream(filenameForIds)) {
          deprecatedUIMIds.store(out,
              "List of Deprecated ids.");
        }

      }

    } catch (IOException e) {

      System.out.println("Problem creating file." + e.getMessage());
    }
  }
  
  /**
   * Keyed by the property key alone, so a second report of the same key, from any file, replaces
   * the first.
   */
  public static void addDeprecatedProperty(String key, String fileName, String lineNumber, String deprecationMessage, String uimParent){
    deprecatedProperties.put(key, new String[]{key, fileName, lineNumber, deprecationMessage, uimParent});
  }
}
