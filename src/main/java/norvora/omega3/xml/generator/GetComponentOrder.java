package norvora.omega3.xml.generator;

import java.beans.Introspector;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;

/**
 * This task finds all the modules that exist in the source directory and returns 
 * a list of those that match the specified build modules.
 * 
 */
public class GetComponentOrder extends Task {

  /**
   * The directory where Core is located.
   */
  private File coredir;

  /**
   * The directory where Components are located.
   */
  private File componentsdir;


  /**
   * The list of components to build.
   */
  private String components;
  
  /**
   * The list of locales (translated components) to build.
   * For each component specified in the module property, 
   * a matching locale suffixed component directory is included if it exists.
   */
  private String locales;

  /**
   * The property in which to store the build order.
   */
  private String to;

  /**
   * The suffix for each build module is added to form the final build order. 
   * For example, if the suffix property is set to "it_extension", 
   * then the "it_extension" directory for each build module is added to the 
   * build order.
   * 
   */
  private String suffix;

  /**
   * Checks run in this order, so only the first missing or invalid attribute is reported.
   */
  @Override
  public void execute() throws BuildException {

    if (coredir == null) {
      throw new BuildException("Missing attribute in getComponentOrder task: coredir");
    } else if (componentsdir == null) {
      throw new BuildException("Missing attribute in getComponentOrder task: componentsdir");
    } else if (to == null) {
      throw new BuildException("Missing attribute in getComponentOrder task: to");
    } else if (!coredir.isDirectory()) {
      throw new BuildException("getComponentOrder task: " + coredir.getName()
          + " is not a directory");
    } else if(!componentsdir.isDirectory()){
      throw new BuildException("getComponentOrder task: " + componentsdir.getName()
          + " is not a directory");
    }

    // getBuildOrder may replace coredir with the matching directory found under componentsdir, and
    // the path below uses that replacement.
    List<File> buildOrder = getBuildOrder(coredir, componentsdir, components, locales);
    StringBuffer componentsPath = new StringBuffer(coredir.getPath());

    // The suffix directory may not exist in core;
    // if it does not exist then start with an empty path
    if (suffix != null) {
      // If core has no suffix directory, the path starts empty. The loop still prepends ';' to
      // each entry, so the result begins with ';'.
      if (new File(coredir.getPath(), suffix).isDirectory()) {
        componentsPath.append(File.separator + suffix);
      } else {
        componentsPath = new StringBuffer();
      }
    }
  
    for (File buildEntry : buildOrder) {
      componentsPath.append(';');
      componentsPath.append(buildEntry.getPath());
    }
    getProject().setProperty(to, componentsPath.toString());

    log("Component Order: " + componentsPath, 3);

    // Clearing these fields forces a reused task instance to be configured again. suffix is not
    // cleared and keeps its value into the next run.
    coredir = null;
    componentsdir = null;
    components = null;
    locales = null;
    to = null;
    Introspector.flushCaches();
  }


  /**
   * This method returns the names of the modules in the source, in order.
   * 
   * @param fCoreDir: the Core directory
   * @param fSourceDir: the directory where components are located.
   * @param String: components
   * @param String: locales
   * @return the list of components to be built in the correct order.
   * @throws BuildException: If a component in the order is not present in the source directory.
   */
  private List<File> getBuildOrder(File fCoreDir, File fSourceDir, String components, String locales)
      throws BuildException {

    List<File> modules = getInstalledModules(fCoreDir, fSourceDir);
    List<File> moduleOrder = getModuleOrder(fCoreDir, fSourceDir, components);
    
    // If no component list is set, every installed module is returned in alphabetical order, and
    // the suffix filter is not applied.
    if(moduleOrder == null){
      return modules;
    }

    // filter out those modules not listed in the manifest
    for (File file : moduleOrder) {

      // Matching uses File.equals on the path built as componentsdir plus the name, so names must
      // match the directory name exactly. A component listed twice fails here on its second
      // occurrence because the first occurrence already removed it.
      if (modules.contains(file)) {
        modules.remove(file);
      } else {
        throw new BuildException("The component '" + file.getName()
            + "' is specified in the component order but cannot be found"
            + " in the UIM source directory.");
      }
    }
    
    // Warn about installed components missing from the order
    for (File file : modules) {
      log("Warning - The component '" + file.getName() + "' is present in the"
          + " UIM source directory but is not listed in the component order.", Project.MSG_WARN);
    }
    
    // if requested return the listed suffix directories
    if (suffix != null) {
      // Keeps listed order but includes only modules that contain the suffix subdirectory.
      List<File> suffixResult = new ArrayList<File>();
      // if the suffix directory exists in the component, then add it to the result
      for (File moduleDir : moduleOrder){
        File suffixDir = new File(moduleDir, suffix);
        if (suffixDir.isDirectory()) {
          suffixResult.add(suffixDir);
        }
      }
      return suffixResult;
    }
    return moduleOrder;
  }
  
  
  /**
   * 
   * @param fCoreDir: the Core directory
   * @param fSourceDir: the components directory
   * @return A list of the modules that have been physically installed into the
   *         source directory.
   */
  private List<File> getInstalledModules(File fCoreDir, File fSourceDir) {
    
    StagingUtils utils = StagingUtils.getInstance();
    // Traverse over contents of UIM source directory to identify installed
    // modules (excluding core)
    File[] fileList = fSourceDir.listFiles();
    List<File> modules = new ArrayList<File>();

    // execute has already checked that fSourceDir is a directory, so listFiles is expected to
    // return an array here.
    for (int i = 0; i < fileList.length; i++) {
      
      File file = fileList[i];
      
      // Core is recognised by name, ignoring case. It is never treated as a module, and setCoredir
      // points coredir at it as a side effect.
      if (!file.getName().equalsIgnoreCase(fCoreDir.getName())) {
        
        if (file.isDirectory() && !utils.isFileExcluded(file.getName())) {
          modules.add(file);
        }
        
      } else {
        // store core dir location
        setCoredir(file);
      }
    }
    // put all modules in alphabetical order
    Collections.sort(modules);     
    return modules;
  }

  /**
   * 
   * @param fCoreDir: the Core directory
   * @param fSourceDir: the components directory
   * @param String: the list of modules to build
   * @return the list of modules to build in the correct order.
   */
  private List<File> getModuleOrder(File fCoreDir, File fSourceDir, String moduleList) {

    List<File> modules = new ArrayList<File>();
    String tempModule, path = fSourceDir.getPath() + File.separator;
    StringTokenizer st, stLocales;
    File localeComponent;
    String locale;
    int countrySepIndex;

    // return a list of modules in reverse order (so reverse the order
    // in which we process the module list
    // check the build modules have been set
    if (moduleList == null || moduleList.trim().equals("") || moduleList.startsWith("${")) {
      return null;
    }
    // Core is appended last. Because every module is inserted at index 0, the result is the
    // reverse of the listed order. For example, "a,b" with locale "fr_CA" gives [core_fr,
    // core_fr_CA, b, b_fr, b_fr_CA, a, a_fr, a_fr_CA], where each locale entry is present only if
    // its directory exists.
    st = new StringTokenizer(moduleList + ",core", ",");
    while (st.hasMoreTokens()) {
      tempModule = st.nextToken().trim();
      if (locales != null && !locales.isEmpty()){
        stLocales = new StringTokenizer(locales,",");
        while (stLocales.hasMoreTokens()){
          locale = stLocales.nextToken().trim();
          
          // check for translation modules
          localeComponent = new File(path + tempModule + "_" + locale);
          if (localeComponent.exists() && !modules.contains(localeComponent)){
            modules.add(0, localeComponent);
          }

          // check for region independent modules
          countrySepIndex = locale.indexOf("_");
          // A locale like "fr_CA" also tries the language-only module "_fr". A locale starting
          // with '_' skips this step.
          if (countrySepIndex > 0){
            localeComponent = new File(path + tempModule + "_" + locale.substring(0, countrySepIndex));
            if (localeComponent.exists() && !modules.contains(localeComponent)){
              modules.add(0, localeComponent);
            }
          }
        }
      }
      // the core module itself is not added
      if (!tempModule.equalsIgnoreCase(fCoreDir.getName())) {
        modules.add(0, new File(path + tempModule));
      }
    }
    return modules;
  } 
      
  
  /* Setters */

  public void setCoredir(File file) {
    coredir = file;
  }

  public void setComponentsdir(File file) {
    componentsdir = file;
  }

  public void setComponents(String components) {
    this.components = components;
  }

  public void setLocales(String components) {
    this.locales = components;
  }
  
  public void setTo(String to) {
    this.to = to;
  }

  public void setSuffix(String suffix) {
    this.suffix = suffix;
  }
}
