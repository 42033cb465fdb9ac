package app.web.bridge.js;

/**
 * The page's object whose function a JSCallback calls: name() is its name in the page's script.
 */
public interface JsFunction {
    String name();
}
