/*
 * Mutable proxy settings filled in by NetworkHelper.detectProxy, with the port kept as text.
 */
package app.net.request;

public final class ProxyInfo {
    public String connectType;
    public String apnName;
    public boolean useProxy;
    public String proxyHost;
    public String proxyPort;
}
