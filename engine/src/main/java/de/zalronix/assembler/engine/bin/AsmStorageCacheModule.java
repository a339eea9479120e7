/*
 * Plugs the storage service into the module framework: the cache type picked by a system property
 * sets the module type, and a second flag decides whether it starts. Once started, initialize
 * builds a child Spring context, under the given parent, from a fixed classpath XML file.
 */
package de.zalronix.assembler.engine.bin;

import de.zalronix.contex.module.CXModuleException;
import de.zalronix.contex.module.CXOrderedModule;
import de.zalronix.contex.module.CXServerModule;
import de.zalronix.contex.module.ModuleType;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class AsmStorageCacheModule implements CXServerModule, CXOrderedModule {

  @Override
  public String getModuleName() {
    return "AsmStorage";
  }

  @Override
  public ModuleType getModuleType() {
    // With the property unset the default "simple" applies, giving Management; any other value,
    // including a class name, gives Service.
    String cacheType = System.getProperty("de.zalronix.assembler.cache", "simple");
    if (cacheType.equals("simple")) {
      return ModuleType.Management;
    }
    return ModuleType.Service;
  }

  @Override
  public boolean start() {
    // Boolean.getBoolean is true only when the property exists and equals "true" ignoring case;
    // unset means the module does not start.
    return Boolean.getBoolean("de.zalronix.assembler.contex.service");
  }

  @Override
  public void initialize(final ApplicationContext parent) throws CXModuleException {

    ClassPathXmlApplicationContext ctx = new ClassPathXmlApplicationContext(parent);
    // The location must be set before refresh, which loads and instantiates the beans; the
    // shutdown hook closes this context when the JVM exits.
    ctx.setConfigLocation("de/zalronix/assembler/engine/asmstorageservice.xml");
    ctx.refresh();
    ctx.registerShutdownHook();
  }

  @Override
  public int order() {
    return 0;
  }

}
