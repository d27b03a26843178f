package com.telvonix.sdk.framework.proxy.plugin;

/**
 * Holds the one channel plugin. The plugin is required: a name that names no PluginProxy fails.
 */
public class PluginProxyImpl {
    private static final PluginProxyImpl INSTANCE = new PluginProxyImpl();

    private PluginProxy mPlugin;

    public static PluginProxyImpl getInstance() {
        return INSTANCE;
    }

    public void init(String className) {
        try {
            mPlugin = (PluginProxy) Class.forName(className).getConstructor().newInstance();
        } catch (Exception e) {
            throw new RuntimeException("渠道插件加载失败：" + className, e);
        }
    }

    public PluginProxy getPlugin() {
        return mPlugin;
    }
}
