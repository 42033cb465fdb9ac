/*
 * Declares an empty public class with no members in the link package.
 */
package app.link;

public class LinkStub {
}
