/*
 * Configures the React Native host for the New Architecture: developer support follows the build's
 * debug flag, packages come from PackageList, and JavaScript starts from the index module.
 * TurboModules are built through the app's own delegate builder, and a JSI module package supplies
 * a single UIManager spec whose provider builds the Fabric renderer. That provider fills a
 * component factory with the core components and then the app's custom ones, and wraps the
 * instance manager's view managers in a registry before handing them all to
 * FabricJSIModuleProvider.
 */
package com.pritelin.newarchitecture;

import android.app.Application;

import com.facebook.react.PackageList;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactPackageTurboModuleManagerDelegate;
import com.facebook.react.bridge.JSIModulePackage;
import com.facebook.react.bridge.JSIModuleProvider;
import com.facebook.react.bridge.JSIModuleSpec;
import com.facebook.react.bridge.JSIModuleType;
import com.facebook.react.bridge.JavaScriptContextHolder;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.UIManager;
import com.facebook.react.fabric.ComponentFactory;
import com.facebook.react.fabric.CoreComponentsRegistry;
import com.facebook.react.fabric.FabricJSIModuleProvider;
import com.facebook.react.fabric.ReactNativeConfig;
import com.facebook.react.uimanager.ViewManagerRegistry;
import com.pritelin.BuildConfig;
import com.pritelin.newarchitecture.components.MainComponentsRegistry;
import com.pritelin.newarchitecture.modules.MainApplicationTurboModuleManagerDelegate;

import java.util.ArrayList;
import java.util.List;

/**
 * A {@link ReactNativeHost} that helps you load everything needed for the New Architecture, both
 * TurboModule delegates and the Fabric Renderer.
 */
public class MainApplicationReactNativeHost extends ReactNativeHost {

  public MainApplicationReactNativeHost(Application application) {
    super(application);
  }

  @Override
  public boolean getUseDeveloperSupport() {
    // BuildConfig.DEBUG is false in this build, so developer support is off.
    return BuildConfig.DEBUG;
  }

  @Override
  protected List<ReactPackage> getPackages() {
    return new PackageList(this).getPackages();
  }

  @Override
  protected String getJSMainModuleName() {
    // Names the JavaScript entry module the app starts from.
    return "index";
  }

  @Override
  protected ReactPackageTurboModuleManagerDelegate.Builder getReactPackageTurboModuleManagerDelegateBuilder() {
    // Each call returns a new builder; its build creates
    // MainApplicationTurboModuleManagerDelegate, which loads the app's native module library once.
    return new MainApplicationTurboModuleManagerDelegate.Builder();
  }

  @Override
  protected JSIModulePackage getJSIModulePackage() {
    // A new anonymous package is returned on each call, and its getJSIModules builds a new spec
    // list every time it runs.
    return new JSIModulePackage() {
      @Override
      public List<JSIModuleSpec> getJSIModules(
          final ReactApplicationContext reactApplicationContext,
          final JavaScriptContextHolder jsContext) {
        // 提供 Fabric UIManager
        final List<JSIModuleSpec> specs = new ArrayList<>();

        specs.add(
                new JSIModuleSpec() {
                  @Override
                  public JSIModuleType getJSIModuleType() {
                    // The UIManager type marks this spec as the one whose provider supplies the UI
                    // manager.
                    return JSIModuleType.UIManager;
                  }

                  @Override
                  public JSIModuleProvider<UIManager> getJSIModuleProvider() {
                    // Core components are registered before the app's own, and both must be in the
                    // factory before it is passed to the provider below.
                    final ComponentFactory componentFactory = new ComponentFactory();

                    // 注册默认组件工厂
                    CoreComponentsRegistry.register(componentFactory);

                    // 注册自定义组件
                    MainComponentsRegistry.register(componentFactory);

                    final ReactInstanceManager reactInstanceManager = getReactInstanceManager();

                    // Fabric gets the view managers the instance manager holds or creates for this
                    // context, wrapped in a registry.
                    ViewManagerRegistry viewManagerRegistry =
                            new ViewManagerRegistry(
                                    reactInstanceManager.getOrCreateViewManagers(reactApplicationContext));

                    // The default React Native config is passed, so no app-specific settings reach
                    // the Fabric provider.
                    return new FabricJSIModuleProvider(
                            reactApplicationContext,
                            componentFactory,
                            ReactNativeConfig.DEFAULT_CONFIG,
                            viewManagerRegistry);
                  }
                });

        return specs;
      }
    };
  }

}
