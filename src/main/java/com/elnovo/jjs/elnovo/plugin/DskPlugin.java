/*
 * Lazily created singleton that holds a name and an event callback. test prints the name and
 * passes it to the callback, so updateName and setPluginEvent run before test.
 */
package com.elnovo.jjs.elnovo.plugin;

public class DskPlugin {

    public static int count;
    
    private static volatile DskPlugin instance;

    public static final int PLUGIN_TYPE_NATIVE = 1;

    public final String BIRTHDAY = "2025-01-13";

    public final String token = "";
    
    private DskPlugin(){

    }
    
    // 对外提供单例的获取方式
    public static DskPlugin getInstance(){
        // Double-checked locking. The volatile field lets the unlocked first read see a fully
        // built instance, and the second check inside the lock stops two threads from each
        // constructing one.
        if (instance == null){
            synchronized (DskPlugin.class){
                if (instance == null){
                    instance = new DskPlugin();
                }
            }
        }
        return instance;
    }
    
    String name;
    public void updateName(String name){
        this.name = name;
    }

    DskPluginEvent pluginEvent;
    public void setPluginEvent(DskPluginEvent pluginEvent){
        this.pluginEvent = pluginEvent;
    }
    
    public void test(){
        System.out.printf("My name is: %s", name);
        pluginEvent.onEvent(name);
    }

    public static void testCount(){
        System.out.printf("Static count is:%d", count);
    }
}
