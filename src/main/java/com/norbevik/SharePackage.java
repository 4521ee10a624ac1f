/*
 * Registers one native module, ShareModule, with React Native, and adds no JavaScript modules and
 * no view managers.
 */
package com.norbevik;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * React Native creates ShareModule through this package.
 */
public class SharePackage implements ReactPackage {

  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    // Each call builds a fresh list holding one new ShareModule bound to the given context, and
    // ShareModuleTest expects exactly that single entry.
    List<NativeModule> modules = new ArrayList<>();
    modules.add(new ShareModule(reactContext));
    return modules;
  }

  @Override
  public List<Class<? extends JavaScriptModule>> createJSModules() {
    return Collections.emptyList();
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    return Collections.emptyList();
  }
}
