package app.http;

/**
 * Result of HttpClient2.postAsync: onResponse after a post, onFailure after the last failed attempt.
 */
public interface Callback2
{
    void onFailure(HttpRequest request, java.io.IOException e);

    void onResponse(HttpResponse response);
}
