package app.http;

/**
 * postAsync casts it to HttpResponseListener, so other implementations throw ClassCastException.
 */
public interface Callback2
{
}
