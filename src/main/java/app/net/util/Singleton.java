/*
 * Lazily creates one shared instance on the first getInstance call and returns that same object on
 * every later call.
 */
package app.net.util;

/**
 * 类Singleton对象
 */
public class Singleton {

    public static Singleton instance;

    public static Singleton getInstance(){
        if (instance == null){
            synchronized (Singleton.class){
                if (instance == null){
                    instance = new Singleton();
                }
            }
        }
        return instance;
    }
}
