/* Backend stand-in (see StubServer): other users' pages, follows, fans, people nearby. */
package server;

public class FriendApi {

    void register(StubServer server) {
    }
}
